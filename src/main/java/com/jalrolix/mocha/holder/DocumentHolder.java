/*
 * Shows a document's name in a list row and hands the bound document to DocumentHolderListener
 * when its select view is tapped.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.database.model.DocumentModel;
import com.vtg.app.mynatcom.R;

/**
 * A row of a group's document list: the document's name; a tap hands the document to the listener.
 */
public class DocumentHolder extends BaseHolder {
    private final TextView nameView;
    /**
     * Null until bind, so a tap before the first bind does nothing.
     */
    private DocumentModel document;

    public DocumentHolder(@NonNull View itemView, Context context, final DocumentHolderListener listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.holder_document_name);
        // The listener is fixed at construction; a recycled row reports whichever document bind
        // set last.
        itemView.findViewById(R.id.holder_document_select).setOnClickListener(v -> {
            if (listener != null && document != null) listener.onItemSelected(document);
        });
    }

    @Override
    public void bind(Object item) {
        // Any other item type throws ClassCastException.
        document = (DocumentModel) item;
        nameView.setText(document.getName());
    }

    public interface DocumentHolderListener {
        void onItemSelected(DocumentModel document);
    }
}
