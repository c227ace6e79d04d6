/*
 * Applies a fetched region list to ChinaSelect on the UI thread, choosing the column by the
 * callback's level. Level 1 fills provinces, level 2 fills cities and then loads the first city's
 * districts, and level 3 fills districts. Levels 1 and 3 put an id-0 entry at the front.
 */
package com.example.dingtong.config.my_view;

import com.example.dingtong.home.entity.SysChina;

import java.util.List;

public class ApplyChinaListRunnable implements Runnable{

    public final List list;
    public final ChinaListCallback callback;



    public ApplyChinaListRunnable(ChinaListCallback callback,List list) {
        this.callback = callback;
        this.list = list;

    }

    @Override
    public void run() {
        if (callback.level == 1) {
            SysChina locationItem = new SysChina();
            locationItem.setId(0L);
            locationItem.setName("当前定位");
            // The list must be modifiable, and selectChina treats this id-0 entry at index 0 as
            // the location choice.
            list.add(0, locationItem);
            ChinaSelect.getProvinceAdapter(callback.owner).setNewData(list);
        }

        if (callback.level == 2) {
            ChinaSelect.getCityAdapter(callback.owner).setNewData(list);
            if (list.size() > 0) {
                ChinaSelect.loadChildrenOf(callback.owner, ((SysChina)list.get(0)).getId().toString(), 3);
            } else {
                // An empty city list leaves no parent to load, so stale districts are cleared
                // instead.
                ChinaSelect.getDistrictAdapter(callback.owner).getData().clear();
            }
        }

        if (callback.level == 3) {
            if (list.size() > 0) {
                SysChina locationItem = new SysChina();
                locationItem.setId(0L);
                locationItem.setName("全部");
                list.add(0, locationItem);
            }

            ChinaSelect.getDistrictAdapter(callback.owner).setNewData(list);
        }

    }
}
