package com.evrivik.mobileprices.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.evrivik.mobileprices.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one phone image full size. The image's resource id comes in the int extra "img".
 */
public class FullImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);

        int resImage = getIntent().getIntExtra("img", R.drawable.no_image);
        Picasso.with(this).load(resImage).placeholder(R.drawable.loading).error(R.drawable.no_image).into(imageView);
    }
}
