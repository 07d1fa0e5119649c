package com.evrivik.mobileprices.NavigationDrawer;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrivik.mobileprices.R;
import com.evrivik.mobileprices.UI.SelectRangeActivity;

/**
 * Base of the start screen: joins the layout's drawer to the action bar and lists the price ranges
 * in it. Picking a range in the drawer goes to the subclass's onItemClick, as a pick in its own
 * list does.
 */
public abstract class NavDrawerMainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    /**
     * Must run after setContentView, with a layout that holds drawer_layout and left_drawer.
     */
    protected void onCreateOwn(Bundle savedInstanceState) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.mobiles_list_range_sub_layout, R.id.textView1, SelectRangeActivity.priceRanges));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                drawerLayout.closeDrawers();
                NavDrawerMainActivity.this.onItemClick(adapterView, view, i, l);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
