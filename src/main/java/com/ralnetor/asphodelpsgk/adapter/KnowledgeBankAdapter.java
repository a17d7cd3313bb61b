/*
 * Shows knowledge-bank entries as RecyclerView rows built from knowledge_row, each bind setting
 * only the title text from a KnowledgeBean.ResultBean.
 */
package com.ralnetor.asphodelpsgk.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.model.KnowledgeBean;

import java.util.ArrayList;

public class KnowledgeBankAdapter extends RecyclerView.Adapter<KnowledgeBankAdapter.MyViewHolder> {

    /**
     * This empty list is replaced by the constructor argument, which the adapter uses by
     * reference.
     */
    ArrayList<KnowledgeBean.ResultBean> applistItem = new ArrayList<>();
    LayoutInflater inflater;
    private Context mContext;
    private String TAG = getClass().getName();

    public KnowledgeBankAdapter(Activity act, ArrayList<KnowledgeBean.ResultBean> applistItem) {
        this.mContext = act;
        this.applistItem = applistItem;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public KnowledgeBankAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.knowledge_row, parent, false);
        return new KnowledgeBankAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KnowledgeBankAdapter.MyViewHolder holder, int adapterPosition) {

        // The holder is kept out of RecyclerView's recycled pool, so rows scrolled away are
        // dropped and new ones come from onCreateViewHolder.
        holder.setIsRecyclable(false);

        KnowledgeBean.ResultBean mKnowledgeBank = applistItem.get(adapterPosition);
        holder.knowledgeTitle.setText(mKnowledgeBank.getTitle());

    }


    @Override
    public int getItemCount() {
        return applistItem.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row; only knowledgeTitle is written during binding.
         */
        private final TextView knowledgeTitle;
        private final ImageView readBell;

        MyViewHolder(View itemView) {
            super(itemView);
            knowledgeTitle = itemView.findViewById(R.id.knowledgeTitle);
            readBell = itemView.findViewById(R.id.readBell);
        }

    }

}
