// Stand-in for the maker's core library (com.dzh.xbqcore): base view model of every screen.
package com.dzh.xbqcore.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    public BaseViewModel() {
    }
}
