/*
 * Shows contacts as rows with name, number, an upload marker and a tappable check box, and keeps
 * each contact's isChecked flag in step with the box. The check box shows its state through its
 * drawable and records that drawable id in its tag, which the click handler reads to decide which
 * way to toggle. Each toggle updates the contact in data and reports it to the OnCheckedListener,
 * which setOnCheckedListener must supply before a box is tapped; selectAll sets every flag at once
 * without reporting.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class AdapterContact extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Contact> data = new ArrayList<>();
    private OnCheckedListener listener;

    public void addData(List<Contact> contacts){
        if (contacts != null && contacts.size() > 0)
            data.addAll(contacts);
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelectAll){
        // Rebinds every row afterwards so each box redraws from the new flags.
        for (int i=0; i<data.size(); i++)
            data.get(i).isChecked = isSelectAll;
        notifyDataSetChanged();
    }

    public void clearData(){
        if (data != null){
            data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Contact contact = data.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bindData(contact);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private TextView txtName;
        private TextView txtNumber;
        private ImageView imgAvatar;
        private ImageView imgUpload;
        private ImageButton checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtNumber = (TextView) itemView.findViewById(R.id.txt_number);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            imgUpload = (ImageView) itemView.findViewById(R.id.img_upload);
            checkBox = (ImageButton) itemView.findViewById(R.id.checkbox_contact);
        }

    public void bindData(Contact contact){
        txtName.setText(contact.name);
        txtNumber.setText(contact.number);
        // GONE removes the marker's space when the contact is not uploaded.
        if (contact.isUpload)
            imgUpload.setVisibility(View.VISIBLE);
        else
            imgUpload.setVisibility(View.GONE);
        if (contact.isChecked) {
            checkBox.setImageResource(R.drawable.ic_check);
            // The tag always mirrors the drawable just set, since the click handler decides from
            // the tag, not from isChecked.
            checkBox.setTag(R.drawable.ic_check);
        } else {
            checkBox.setImageResource(R.drawable.ic_uncheck);
            checkBox.setTag(R.drawable.ic_uncheck);
        }
        // A new listener is attached on each bind; it reads the row through getAdapterPosition so
        // a recycled holder toggles the contact it currently shows, and does nothing at
        // NO_POSITION.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Example: a box tagged ic_uncheck becomes checked, the contact's flag is set true
                // and the listener gets true; any other tag unchecks it.
                if ((Integer) checkBox.getTag() == R.drawable.ic_uncheck){
                    checkBox.setImageResource(R.drawable.ic_check);
                    checkBox.setTag(R.drawable.ic_check);
                    data.get(getAdapterPosition()).isChecked = true;
                    listener.Checked(data.get(getAdapterPosition()), true);
                } else {
                    checkBox.setImageResource(R.drawable.ic_uncheck);
                    checkBox.setTag(R.drawable.ic_uncheck);
                    data.get(getAdapterPosition()).isChecked = false;
                    listener.Checked(data.get(getAdapterPosition()), false);
                }
            }
        });
    }
}

    public void setOnCheckedListener(OnCheckedListener listener){
        this.listener = listener;
    }

    public interface OnCheckedListener{
        void Checked(Contact contact, boolean isChecked);
    }
}
