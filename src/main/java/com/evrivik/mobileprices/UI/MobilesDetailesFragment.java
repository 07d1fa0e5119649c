/*
 * Shows one phone's full details as a fragment. onCreateView reads the position passed under
 * "object" in its arguments, takes the matching entry from each of DataDownloadClass's parallel
 * static lists, fills the text views, and picks a phone image by row id. Tapping the image opens
 * FullImageViewActivity with that image's resource id. Tapping the purchase button opens a dialog
 * whose store rows appear only for links not marked "empty". Every lookup uses the same index i,
 * so all DataDownloadClass lists must share one order and hold at least i+1 entries.
 */
package com.evrivik.mobileprices.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivik.mobileprices.FromServerToDB.DataDownloadClass;
import com.evrivik.mobileprices.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

public class MobilesDetailesFragment extends Fragment implements View.OnClickListener {

    /**
     * These are static, so all instances share them and they hold whatever the most recently
     * created view read. Each view copies them into its own text views at once, so a later
     * overwrite does not change what an earlier page shows.
     */
    static String rows, companies, models, prices;
    static String bettery, processor, display, camera, os, sims, sim_slot, memory;

    TextView company, model, price, row;
    TextView betteries, processors, displays, cameras, oss, sim_details, sim_slots, memory_details;
    Button purchaseBtn;

    ImageView imageView;

    Context context;
    /**
     * i is the position in the downloaded lists and is reused by onClick for the store links.
     * row_id is the numeric row id that chooses the image. resImage is the drawable or mipmap id
     * handed to Picasso and to the full-image screen.
     */
    int i, row_id, resImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mobile_details_activity,
                container, false);

        company = (TextView) rootView.findViewById(R.id.textView_company);
        model = (TextView) rootView.findViewById(R.id.textView_model);
        price = (TextView) rootView.findViewById(R.id.textView_price);
        row = (TextView) rootView.findViewById(R.id.textView_row);

        betteries = (TextView) rootView.findViewById(R.id.textView_battery);
        processors = (TextView) rootView.findViewById(R.id.textView_processor);
        displays = (TextView) rootView.findViewById(R.id.textView_display);
        cameras = (TextView) rootView.findViewById(R.id.textView_camera);
        oss = (TextView) rootView.findViewById(R.id.textView_os);
        sim_details = (TextView) rootView.findViewById(R.id.textView_sims);
        sim_slots = (TextView) rootView.findViewById(R.id.textView_slots);
        memory_details = (TextView) rootView.findViewById(R.id.textView_memory);


        imageView = (ImageView) rootView.findViewById(R.id.imageView_mobile_detail_activity);
        purchaseBtn = (Button) rootView.findViewById(R.id.button_purchase);

        purchaseBtn.setOnClickListener(this);

        // index of the selected mobile in the downloaded lists
        Bundle b = getArguments();

        // The arguments must be set, or b is null and this throws. A missing "object" key gives 0,
        // which selects the first phone.
        i = b.getInt("object");

        rows = DataDownloadClass.RowIdsAL.get(i);
        companies = DataDownloadClass.CompaniesAL.get(i);
        models = DataDownloadClass.ModelsAL.get(i);
        prices = DataDownloadClass.PricesAL.get(i);


        bettery = DataDownloadClass.Battery_DetailsAL.get(i);
        processor = DataDownloadClass.Process_DetailsAL.get(i);
        display = DataDownloadClass.Display_DetailsAL.get(i);
        camera = DataDownloadClass.Camera_DetailsAL.get(i);
        os = DataDownloadClass.Os_DetailsAL.get(i);
        sims = DataDownloadClass.No_of_SimsAL.get(i);
        sim_slot = DataDownloadClass.Sim_Slot_DetailsAL.get(i);
        memory = DataDownloadClass.Memory_DetailsAL.get(i);


        Log.d("Mobile details Activity", "onCreate: rows " + rows);
        // The row id is parsed as a double and then truncated, so "12" and "12.0" both give 12. A
        // non-numeric string throws NumberFormatException.
        row_id = (int)Double.parseDouble(rows);
        Log.d("Mobile details Activity", "onCreate: rowId " + row_id);

        company.setText(companies);
        model.setText(models);
        price.setText(prices);
        row.setText(rows);


        betteries.setText(bettery);
        processors.setText(processor);
        displays.setText(display);
        cameras.setText(camera);
        oss.setText(os);
        sim_details.setText(sims);
        sim_slots.setText(sim_slot);
        memory_details.setText(memory);


        try {
            // the phone image is picked by position from the row id, in the list's order
            Field[] phoneImages = DataDownloadClass.mipmaps;
            // Row ids are 1-based against the phone images, so row id 1 takes
            // phoneImages[0]. Row id 0, or one greater than the field count, goes to the catch
            // below.
            final Field f = phoneImages[row_id-1];
            Log.d("Image name", phoneImages.length+"\tR.mipmap."+f.getName());
            // getIdentifier looks up the reflected field's name as a mipmap resource in this app's
            // package, which turns the field into a resource id that Picasso can load.
            resImage =getResources().getIdentifier(f.getName(), "mipmap", getActivity().getPackageName());
        }catch (ArrayIndexOutOfBoundsException e) {
            // A row id with no matching image falls back to the no_image drawable.
            resImage = R.drawable.no_image;
        } finally {
            // The finally block runs on both paths, so the image is always loaded and made
            // clickable. Picasso shows loading while decoding and no_image on failure, and it
            // scales to a 300 by 300 centre crop.
            Picasso.with(getActivity()).load(resImage).placeholder(R.drawable.loading).error(R.drawable.no_image).noFade().resize(300, 300).centerCrop()
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here i is the new Intent, which shadows the index field of the same name.
                    // The "img" extra carries resImage as it stands at tap time.
                    Intent i = new Intent(getActivity().getApplicationContext(), FullImageViewActivity.class);
                    i.putExtra("img", resImage);
                    startActivity(i);
                }
            });
        }
        return rootView;
    }


    /**
     * Handles the purchase button: it builds a dialog without a title, shows it, then wires each
     * store row. The content view is set before findViewById, since the dialog's views exist only
     * after that.
     */
    @Override
    public void onClick(View v) {

        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.purchase_dialog);
        d.show();

        TextView flipKartTv = (TextView) d.findViewById(R.id.textView1);
        TextView amazonTV = (TextView) d.findViewById(R.id.textView2);
        TextView ninty1MobilesTV = (TextView) d.findViewById(R.id.textView3);

        LinearLayout flipKartLinear = (LinearLayout)d.findViewById(R.id.flipkart_linear);
        LinearLayout amazonLinear =(LinearLayout)d.findViewById(R.id.amazon_linear);
        LinearLayout ninty1MobilesLinear = (LinearLayout)d.findViewById(R.id.ninty_one_mobiles_linear);

        // The store links come from three more parallel lists, indexed by the same position i as
        // the details.
        final String flipKartUrl = DataDownloadClass.flipkartLinks.get(i);
        final String amazonUrl = DataDownloadClass.amazonLinks.get(i);
        final String nintyOneMobilesUrl = DataDownloadClass.nintyOneMobilesLinks.get(i);

        Log.d("Mobiles Details", "onClick: rowId "+row_id);
        Log.d("Mobiles Details", "onClick: flipkart "+flipKartUrl);
        Log.d("Mobiles Details", "onClick: Amazon "+amazonUrl);
        Log.d("Mobiles Details", "onClick: 91 mobiles "+nintyOneMobilesUrl);


        // A row whose link is the "empty" marker is removed from the layout, so its listener below
        // is set but cannot be reached.
        enableDisableTVs(flipKartLinear, flipKartUrl);
        enableDisableTVs(amazonLinear, amazonUrl);
        enableDisableTVs(ninty1MobilesLinear, nintyOneMobilesUrl);



        flipKartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Purchase Dialog", "onClick: Flipkart");
                // ACTION_VIEW with the parsed link hands the URL to whichever installed app
                // handles it, usually a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(flipKartUrl));
                startActivity(browserIntent);
            }
        });
        amazonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Purchase Dialog", "onClick: Amazon");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazonUrl));
                startActivity(browserIntent);
            }
        });
        ninty1MobilesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Purchase Dialog", "onClick: 91 mobiles");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(nintyOneMobilesUrl));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * The comparison ignores case, so "Empty" and "EMPTY" also hide the row. GONE also gives up
     * the row's space, unlike INVISIBLE. str must not be null.
     */
    void enableDisableTVs(LinearLayout ll, String str) {
        if (str.equalsIgnoreCase("empty")) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
        }
    }

}
