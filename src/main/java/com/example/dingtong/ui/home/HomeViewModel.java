/*
 * Holds one LiveData string, set when the view model is constructed; HomeFragment only uses its
 * delivery as the signal to build the list.
 */
package com.example.dingtong.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public HomeViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is home fragment 12121");
    }

    public LiveData<String> getText() {
        return text;
    }

}
