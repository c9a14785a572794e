/*
 * Adapts a list of UserVO to plain one-line text rows, one per friend, showing each user name.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a friend: the friend's phone.
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so the list can be drawn before any data arrives.
     */
    private List<UserVO> datas = new ArrayList<>();

    public FriendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, not a copy, and redraws every row; a null list makes
     * getItemCount throw.
     */
    public void setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the platform row layout's
        // root is a TextView, which onBindViewHolder casts.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(datas.get(position).getUserName());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
