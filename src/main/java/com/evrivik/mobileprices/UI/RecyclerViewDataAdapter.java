/*
 * Binds the rows of a phone list in a RecyclerView. The constructor stores four parallel lists
 * (company, model, price, image resource id) and the activity in static fields, onBindViewHolder
 * fills one card per position, and the item count comes from the company list. Tapping a card
 * reads that position's full record from DataDownloadClass's lists, not from the adapter's lists,
 * and starts MobileDetailsPagerActivity with it, so both sets of lists must share one order.
 * Because the fields are static, every holder and showToastMessage use the lists and activity of
 * the most recently constructed adapter.
 */
package com.evrivik.mobileprices.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrivik.mobileprices.FromServerToDB.DataDownloadClass;
import com.evrivik.mobileprices.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecyclerViewDataAdapter
        extends RecyclerView.Adapter<RecyclerViewDataAdapter.ViewHolder> {

    /**
     * These are static but assigned through this in the constructor, so a new adapter replaces the
     * lists for every instance. The other three lists must be at least as long as
     * Company_NAMES_DATA, which sets the item count.
     */
    public static ArrayList<String> Company_NAMES_DATA, Model_NAMES_DATA;
    public static ArrayList<String> Prices_DATA;
    public static ArrayList<Integer> Images_DATA;
    /**
     * Static so that the static ViewHolder class can reach it, both for the context menu and for
     * starting activities.
     */
    static Activity activity;
    public static boolean updateRecord = false;
    int positionn;

    public RecyclerViewDataAdapter(Activity activity, ArrayList<String> Company_NAMES_AL,
                                   ArrayList<String> Model_NAMES_AL, ArrayList<String> Prices_DATA_AL,
                                   ArrayList<Integer> Images_DATA_AL) {

        this.Company_NAMES_DATA = Company_NAMES_AL;
        this.Model_NAMES_DATA = Model_NAMES_AL;
        this.Prices_DATA = Prices_DATA_AL;
        this.Images_DATA = Images_DATA_AL;
        this.activity = activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View cardView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_cardview_layout, parent, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        viewHolder.company_name_info_textView.setText(Company_NAMES_DATA.get(i));
        viewHolder.model_name_info_textView.setText(Model_NAMES_DATA.get(i));
        viewHolder.price_info_textView.setText(Prices_DATA.get(i));

        // The Integer is unboxed to a resource id. Picasso shows loading meanwhile and no_image on
        // failure, and crops to 150 by 150.
        Picasso.with(activity).load(Images_DATA.get(i)).placeholder(R.drawable.loading)
                .error(R.drawable.no_image).noFade().resize(150, 150).centerCrop()
                .into(viewHolder.display_pic_info_imageView);
    }



    @Override
    public int getItemCount() {
        return Company_NAMES_DATA.size();
    }

    /**
     * Looks up the card's four views once per inflated card, so binding only has to set text and
     * the image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView company_name_info_textView, model_name_info_textView, price_info_textView;
        ImageView display_pic_info_imageView;

        public ViewHolder(final View itemView) {
            super(itemView);

            company_name_info_textView = (TextView) itemView.findViewById(R.id.info_text_name);
            model_name_info_textView = (TextView) itemView.findViewById(R.id.info_text_number);
            price_info_textView = (TextView) itemView.findViewById(R.id.price_text_number);
            display_pic_info_imageView = (ImageView) itemView.findViewById(R.id.info_image_display);


            // The activity builds the context menu for each card; Activity implements
            // View.OnCreateContextMenuListener.
            itemView.setOnCreateContextMenuListener(activity);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final String namestring = company_name_info_textView.getText().toString();
                    String numberString = model_name_info_textView.getText().toString();

                    // Returning false leaves the long click unconsumed, so the view goes on to
                    // show the context menu registered above.
                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While a layout pass is pending this can be RecyclerView.NO_POSITION (-1),
                    // which no list holds, so such a tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Each detail goes to the pager activity as a separate string extra keyed by
                    // name, all taken from the same tapped position.
                    Intent intent = new Intent(activity, MobileDetailsPagerActivity.class);

                    intent.putExtra("rows", DataDownloadClass.RowIdsAL.get(position));
                    intent.putExtra("name", DataDownloadClass.CompaniesAL.get(position));
                    intent.putExtra("model", DataDownloadClass.ModelsAL.get(position));
                    intent.putExtra("number", DataDownloadClass.PricesAL.get(position));


                    intent.putExtra("batteries", DataDownloadClass.Battery_DetailsAL.get(position));
                    intent.putExtra("processors", DataDownloadClass.Process_DetailsAL.get(position));
                    intent.putExtra("display", DataDownloadClass.Display_DetailsAL.get(position));
                    intent.putExtra("camera", DataDownloadClass.Camera_DetailsAL.get(position));
                    intent.putExtra("os", DataDownloadClass.Os_DetailsAL.get(position));
                    intent.putExtra("no_sims", DataDownloadClass.No_of_SimsAL.get(position));
                    intent.putExtra("sim_slot", DataDownloadClass.Sim_Slot_DetailsAL.get(position));
                    intent.putExtra("memory", DataDownloadClass.Memory_DetailsAL.get(position));


                    Log.d("MainRecyclerViewActivity", "onItemClick: "+DataDownloadClass.RowIdsAL.get(position));
                    activity.startActivity(intent);
                }
            }); //click listener called by ItemView click
        } //ViewHolder
    }

    /**
     * First tries the string as a URI through the content resolver, then as a plain file path. It
     * returns null for a null argument or when both attempts throw IOException.
     */
    private Bitmap getContactImage(String cnt_image)
    {
        Bitmap photo = null;
        if (cnt_image != null) {
            try {
                photo = MediaStore.Images.Media.getBitmap(
                        activity.getContentResolver(),
                        Uri.parse(cnt_image));
            } catch (IOException e) {
                try {
                    photo = MediaStore.Images.Media.getBitmap(
                            activity.getContentResolver(),
                            Uri.fromFile(new File(cnt_image)));
                } catch (IOException e1) {
                }
            }
        }
        return photo;
    }

    /**
     * An adapter must have been constructed first, because the toast's context is the static
     * activity.
     */
    public static void showToastMessage(String string)
    {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
    }


    class MyConatactsAsync extends AsyncTask {


        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        protected void onProgressUpdate(Object[] values) {

        }

        protected void onPostExecute(Object o) {
        }
    }
}
