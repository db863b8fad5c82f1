/*
 * Cancelable dialog that lists contacts by name and number under a title. Unlike the dialogs built
 * in onCreate, it sets up its window and content in the constructor, so the data and title passed
 * there are what it shows. The inner adapter reads the data list directly and reuses row views
 * through a ViewHolder kept in each row's tag.
 */
package com.mq.myvtg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public class DlgListContact extends Dialog {
    private List<Contact> data = new ArrayList<>();
    private String title = "";

    public DlgListContact(Context context, List<Contact> data, String title) {
        super(context);
        this.data = data;
        this.title = title;

        // Runs in the constructor, and inside it requestWindowFeature precedes setContentView, as
        // Android requires.
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_list_contact);
        setCancelable(true);

        ImageView back = (ImageView) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView txtHeader = (TextView) findViewById(R.id.tv_header);
        txtHeader.setText(title);

        ListView list = (ListView) findViewById(R.id.list_contact);
        list.setAdapter(new Adapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        public Adapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of throwing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are not looked up through getItem; getView indexes data directly by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; its two TextViews are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.cell_contact_02, parent, false);

                viewHolder.txtName = (TextView) view.findViewById(R.id.txt_name);
                viewHolder.txtNumber = (TextView) view.findViewById(R.id.txt_number);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Binding runs for new and reused rows alike, overwriting whatever a reused row showed
            // before.
            Contact contact = data.get(i);
            viewHolder.txtName.setText(contact.name);
            viewHolder.txtNumber.setText(contact.number);
            return view;
        }
    }


    /**
     * Per-row cache of the name and number views, stored as the row's tag.
     */
    class ViewHolder {
        private TextView txtName;
        private TextView txtNumber;
    }
}
