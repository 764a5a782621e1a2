// Stand-in for the maker's core library (com.dzh.xbqcore): view model of screens without one.
package com.dzh.xbqcore.base;

public class EmptyViewModel extends BaseViewModel {
}
