/*
 * A ViewModel holding one LiveData string, set to fixed placeholder text on construction.
 */
package com.example.dingtong.ui.mail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MailModel extends ViewModel {

    public MutableLiveData<String> text;

    public MailModel() {
        text = new MutableLiveData<>();
        text.setValue("This is dashboard fragment");
    }
}
