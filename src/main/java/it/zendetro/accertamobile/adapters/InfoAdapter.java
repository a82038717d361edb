/*
 * Lists the investigator's info entries as key/value rows and adds two actions to each row. Values
 * whose key mentions a phone are drawn in blue and open the dialer when tapped. Every row also has
 * a button that copies its value to the clipboard. The phone check reads the key text already set
 * on the holder, so binding must set the key before calling isTelephone.
 */
package it.zendetro.accertamobile.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.maggioliutility.smasini_library.ColorUtility;

public class InfoAdapter extends BaseAdapter<InfoAccertatore>{
    private int pkPratica;

    public InfoAdapter(Context context) {
        super(context, R.layout.info_accertatore_item);
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, InfoAccertatore modello) {
        // Declared final so the copy-button lambda below can read this row's value when it is
        // tapped.
        final MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.chiave.setText(modello.getTipo());
        myHolder.valore.setText(modello.getValore());

        // isTelephone reads chiave's text, which was set just above, so these steps must stay in
        // this order.
        if (isTelephone(myHolder)) {
            myHolder.valore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from the tapped view at click time, so it matches what
                    // the row shows; a value 3331234567 becomes the URI tel:3331234567.
                    String phoneNumber = ((TextView) view).getText().toString();
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(String.format("tel:%s", phoneNumber)));
                    mContext.startActivity(intent);
                }
            });
            myHolder.valore.setTextColor(ColorUtility.getColor(R.color.blue_500, mContext));
        } else {
            // A recycled holder may keep the dial listener and blue color from an earlier phone
            // row, so both are reset here.
            myHolder.valore.setOnClickListener(null);
            myHolder.valore.setTextColor(ColorUtility.getColor(R.color.black, mContext));
        }
        // Copies whatever valore shows at tap time under the clip label "Info Accertatore", then
        // confirms with a short toast.
        myHolder.copyBtn.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Info Accertatore", myHolder.valore.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, "Info accertatore copiate", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * True when the lowercased key contains "cellulare" or "telefono" anywhere, e.g. "Telefono
     * ufficio" matches and "Email" does not.
     */
    private boolean isTelephone(MyViewHolder holder) {
        boolean retVal = false;
        String[] keyWord = {"cellulare","telefono"};
        for (String keyword : keyWord) {
            if (holder.chiave.getText().toString().toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return retVal;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends ViewHolder {

        public final TextView chiave;
        public final TextView valore;
        public final ImageButton copyBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            chiave = itemView.findViewById(R.id.info_chiave);
            valore = itemView.findViewById(R.id.info_valore);
            copyBtn = itemView.findViewById(R.id.copy_btn);
        }

    }

}
