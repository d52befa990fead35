/*
 * Binds each contract to a row showing its title, its status text and one button whose label and
 * action both follow isPaid. A click reads the row's current adapter position. It then either
 * opens a dialog that loads the PDF from a local file, or records the contract and calls back into
 * the activity to start payment. notifyLastPaymentPdfModelItem redraws that contract's row
 * afterwards.
 */
package com.renrorio.www.zwtappnew.common.adapters;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.CreateAndDisplayAmcCmcActivity;
import com.renrorio.www.zwtappnew.common.models.AmcPdfModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * RecyclerView adapter listing the AMC/CMC contracts: a paid contract's button shows its
 * certificate PDF, an unpaid one's asks the activity to take the payment for it.
 */
public class CreateAmcRecyclerAdapter extends RecyclerView.Adapter<CreateAmcRecyclerAdapter.MyViewHolder> {
    /** Shared by reference with the activity, which fills and clears it. */
    public List<AmcPdfModel> pdfList;
    /** The contract whose payment was asked for last; the activity marks it paid. */
    public AmcPdfModel gLastPaymentReqPdfModel;
    private CreateAndDisplayAmcCmcActivity context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvPdfTitle, tvPdfStatus;
        public Button btnPdfAction;

        public MyViewHolder(View view) {
            super(view);
            tvPdfTitle = (TextView) view.findViewById(R.id.tvPdfTitle);
            tvPdfStatus = (TextView) view.findViewById(R.id.tvPdfStatus);
            btnPdfAction = (Button) view.findViewById(R.id.btnPdfAction);
            btnPdfAction.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bound, so it stays correct after
            // items move.
            AmcPdfModel amcPdfModel = pdfList.get(getAdapterPosition());
            if (isPaid(amcPdfModel)) {
                showPdf(amcPdfModel);
            } else {
                // The contract is recorded before the callback, so the activity knows which one is
                // being paid.
                gLastPaymentReqPdfModel = amcPdfModel;
                context.AmcPaymentRequest();
            }
        }
    }

    public CreateAmcRecyclerAdapter(CreateAndDisplayAmcCmcActivity context, List<AmcPdfModel> pdfList) {
        this.pdfList = pdfList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amc_pdf_row_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AmcPdfModel amcPdfModel = pdfList.get(position);
        holder.tvPdfTitle.setText(amcPdfModel.getTitle());
        holder.tvPdfStatus.setText(amcPdfModel.getDownloadStatus());
        // The label comes from the same check as the click, so "View PDF" always opens a PDF and
        // "Pay" always asks for payment.
        holder.btnPdfAction.setText(isPaid(amcPdfModel) ? "View PDF" : "Pay");
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    /** Redraws the contract paid for last, or the whole list when it is no longer there. */
    public void notifyLastPaymentPdfModelItem() {
        // indexOf compares with equals. If the contract sits at index 3, only row 3 is redrawn,
        // and if the list was replaced or cleared, -1 leads to a full redraw.
        int index = pdfList.indexOf(gLastPaymentReqPdfModel);
        if (index >= 0) {
            notifyItemChanged(index);
        } else {
            notifyDataSetChanged();
        }
    }

    private boolean isPaid(AmcPdfModel amcPdfModel) {
        // The constant comes first, so a null status counts as unpaid instead of throwing.
        return "Paid".equals(amcPdfModel.getDownloadStatus());
    }

    private void showPdf(AmcPdfModel amcPdfModel) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.amc_pdf_view_dialog);
        PDFView pdfView = (PDFView) dialog.findViewById(R.id.pdfView);
        try {
            // The name is used as a file path with ".pdf" appended, so a name of amc_12 opens
            // amc_12.pdf.
            pdfView.fromStream(new FileInputStream(amcPdfModel.getPdfName() + ".pdf")).load();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file is only logged, and the dialog is never shown.
            return;
        }
        dialog.show();
    }
}
