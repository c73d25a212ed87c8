/*
 * Contract for a wheel-style picker's data source: an item count, a recyclable view per index, an
 * empty-state view, and registration of change observers.
 */
package com.velvidex;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    // 获得单元数
    public int getItemsCount();
    
    // 获得单元对象
    public View getItem(int index, View convertView, ViewGroup parent);
    
    // 获取空数据时所加载的视图
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    // 注册一个观察者,当数据更改时,通知观察者
    public void registerDataSetObserver(DataSetObserver observer);
    
    // 反注册一个观察者
    public void unregisterDataSetObserver(DataSetObserver observer);
}
