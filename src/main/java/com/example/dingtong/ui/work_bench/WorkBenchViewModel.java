/*
 * Holds one text value in LiveData, set to a fixed message when constructed; getText exposes it to
 * observers as read-only LiveData.
 */
package com.example.dingtong.ui.work_bench;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class WorkBenchViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public WorkBenchViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return text;
    }
}
