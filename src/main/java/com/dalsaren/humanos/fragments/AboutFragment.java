/*
 * Shows an about screen with a support phone number, a version label and the base website address,
 * and turns taps on three of its views into outside intents. onCreateView inflates the layout, and
 * initInstances fills the texts and attaches a click listener made by onClickedListeners to each
 * tappable view. The listener tells the views apart by id: the phone row opens the dialer, the
 * line view opens an app-scheme link with a web fallback, and the host name opens the website in a
 * browser.
 */
package com.dalsaren.humanos.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;

public class AboutFragment  extends Fragment {

    private LinearLayout lyt_support_phone;
    private TextView tvSupportPhone, tvVersionName, tvHostName,tvLine;

    /**
     * Factory that attaches an empty arguments bundle; nothing is read back from it.
     */
    public static AboutFragment newInstance() {
        AboutFragment fgm = new AboutFragment();
        Bundle args = new Bundle();
        fgm.setArguments(args);
        return fgm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if(savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container , false);
        initInstances(view, savedInstanceState);
        return view;
    }

    private void initInstances(View view, Bundle savedInstanceState) {
        lyt_support_phone = (LinearLayout)view.findViewById(R.id.lyt_support_phone);
        tvSupportPhone = (TextView)view.findViewById(R.id.tvSupportPhone);
        tvVersionName = (TextView)view.findViewById(R.id.tvVersionName);
        tvHostName = (TextView)view.findViewById(R.id.tvHostName);
        tvLine = (TextView)view.findViewById(R.id.tvLine);

        // Each label joins the localized resource string, one space and the constant value, so the
        // prefix follows the device language and the number does not.
        tvSupportPhone.setText(getString(R.string.support_phone) + " " + Constant.SupportPhoneNo);
        tvVersionName.setText(getString(R.string.version) + " 1.50 (DB 1021)");
        tvHostName.setText(Constant.BaseWebsiteUrl);
        // Each call to onClickedListeners builds a new listener object, but all three behave alike
        // because they switch on the clicked view's id.
        lyt_support_phone.setOnClickListener(onClickedListeners());
        tvHostName.setOnClickListener(onClickedListeners());
        tvLine.setOnClickListener(onClickedListeners());

    }

    private View.OnClickListener onClickedListeners() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.lyt_support_phone:
                        // ACTION_DIAL only pre-fills the dialer with the number; the user still
                        // places the call.
                        Intent ii = new Intent(Intent.ACTION_DIAL);
                        ii.setData(Uri.parse("tel:" + Constant.SupportPhoneNo));
                        startActivity(ii);
                        break;
                    case R.id.tvLine:
                        // Open the LINE app, falling back to the web page when it is not available
                        try{
                            Uri uri = Uri.parse("line://ti/p/@example-support");
                            Intent intentLine = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intentLine);
                        }catch (Exception e){
                            // startActivity throws when no installed app handles the app-scheme
                            // URI, so this branch opens the same profile over https, which a
                            // browser can handle.
                            Uri uri = Uri.parse("https://line.me/ti/p/@example-support");
                            Intent intentLine = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intentLine);
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tvHostName:
                        // The constant is parsed as it stands, with no scheme added.
                        Uri uri = Uri.parse(Constant.BaseWebsiteUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        break;
                }
            }
        };
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private void init(Bundle savedInstanceState) {

    }
}
