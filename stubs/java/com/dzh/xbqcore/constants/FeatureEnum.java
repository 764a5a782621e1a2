// Stand-in for the maker's core library (com.dzh.xbqcore): the paid features.
package com.dzh.xbqcore.constants;

public enum FeatureEnum {
    BTSEARCH
}
