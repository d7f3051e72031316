/*
 * Lists venue messages through AdtNews, with pull-to-refresh and a filter panel, and sends a text
 * with an optional photo when the user is checked in. Filters move in a fixed order: clearFields
 * copies the Filter singleton into the widgets, setFilters reads the widgets into the filter
 * fields and writes them back to Filter, and loadData passes those fields to the adapter.
 * DlgSelectImage is driven by this fragment's lifecycle callbacks and reports a chosen picture
 * through updatePhotoHandler. A sent message is reported through handler, which resets the input
 * and reloads the list.
 */
package com.weldafen.loco.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.weldafen.loco.Const;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcCheckIn;
import com.weldafen.loco.adapters.AdtNews;
import com.weldafen.loco.data.DataHolder;
import com.weldafen.loco.data.Filter;
import com.weldafen.loco.dialogs.DlgProgress;
import com.weldafen.loco.dialogs.DlgSelectImage;
import com.weldafen.loco.webservice.WebRequest;

import ua.at.tsvetkov.util.Log;

/**
 * Actually this is not really "News" fragment but rather a venue chat
 */
public class FrNews extends Fragment implements View.OnClickListener, RefreshInterface, OpenFiltersInterface {

    private EditText frNewsEdtMessage;
    private EditText frNewsEdtSearchString;

    private RadioButton frNewsRadioByName;
    private RadioButton frNewsRadioInMessage;
    private CheckBox frNewsCheckBoxMale;
    private CheckBox frNewsCheckBoxFemale;
    private CheckBox frNewsCheckBoxHaveImage;

    private Button frNewsBtnClearSearchString;
    private Button frNewsBtnApplayFilters;
    private Button frNewsBtnCancelFilters;
    private LinearLayout frNewsLayoutFilters;

    private ImageView frNewsImgTakePhoto, frNewsImgTakeMessage;

    private ListView frNewsListView;

    /**
     * Picture attached to the next message, or null for text only. updatePhotoHandler sets it, and
     * the send reply clears it.
     */
    private Bitmap photo;

    private AdtNews adapter;

    private DlgSelectImage dlgSelectImage;

    private DlgProgress mProgressDialog;

    /**
     * Taken from the widgets by setFilters, on resume and on apply.
     */
    private String filterSex, filterSearchString, filterCriteria;
    /**
     * State of the have-image checkbox at the last setFilters, passed to initData.
     */
    private boolean haveImage;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_news, container, false);

        frNewsListView = (ListView) view.findViewById(R.id.frNewsListView);

        frNewsImgTakePhoto = (ImageView) view.findViewById(R.id.frNewsImgTakePhoto);
        frNewsImgTakeMessage = (ImageView) view.findViewById(R.id.frNewsImgTakeMessage);
        frNewsEdtMessage = (EditText) view.findViewById(R.id.frNewsEdtMessage);

        frNewsLayoutFilters = (LinearLayout) view.findViewById(R.id.frNewsLayoutFilters);

        frNewsEdtSearchString = (EditText) view.findViewById(R.id.frNewsEdtSearchString);
        frNewsBtnClearSearchString = (Button) view.findViewById(R.id.frNewsBtnClearSearchString);
        frNewsBtnApplayFilters = (Button) view.findViewById(R.id.frNewsBtnApplayFilters);
        frNewsBtnCancelFilters = (Button) view.findViewById(R.id.frNewsBtnCancelFilters);

        frNewsRadioByName = (RadioButton) view.findViewById(R.id.frNewsRadioByName);
        frNewsRadioInMessage = (RadioButton) view.findViewById(R.id.frNewsRadioInMessage);

        frNewsCheckBoxHaveImage = (CheckBox) view.findViewById(R.id.frNewsCheckBoxHaveImage);
        frNewsCheckBoxFemale = (CheckBox) view.findViewById(R.id.frNewsCheckBoxFemale);
        frNewsCheckBoxMale = (CheckBox) view.findViewById(R.id.frNewsCheckBoxMale);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frNewsSwipeRefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // A pull reloads with the fields from the last setFilters without rereading the widgets,
        // so panel edits that were not applied are ignored.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                loadData();
            }
        });

        frNewsBtnClearSearchString.setOnClickListener(this);
        frNewsBtnApplayFilters.setOnClickListener(this);
        frNewsBtnCancelFilters.setOnClickListener(this);

        adapter = new AdtNews(getActivity(), mSwipeRefreshLayout);

        frNewsListView.setAdapter(adapter);

        frNewsImgTakePhoto.setOnClickListener(this);
        frNewsImgTakeMessage.setOnClickListener(this);

        mProgressDialog = new DlgProgress(getActivity());

        // The dialog gets savedInstanceState, the bundle that onSaveInstanceState fills through
        // this same dialog, and updatePhotoHandler for its result.
        dlgSelectImage = new DlgSelectImage(getActivity(), frNewsImgTakePhoto, updatePhotoHandler, savedInstanceState);

        return view;
    }

    /**
     * onStart, onStop, onSaveInstanceState and onActivityResult all forward to dlgSelectImage, so
     * the picker's result, which is delivered to this fragment, reaches the dialog.
     */
    @Override
    public void onStart() {

        super.onStart();
        dlgSelectImage.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
        dlgSelectImage.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // dlgSelectImage stays null until onCreateView runs, and this check covers a save that
        // happens before then.
        if (dlgSelectImage != null) {
            dlgSelectImage.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        dlgSelectImage.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    private Handler updatePhotoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.v("Taked photo");

            if (msg.what == Activity.RESULT_OK) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        photo = dlgSelectImage.getBitmap();
                        frNewsImgTakePhoto.setImageBitmap(photo);
                    }
                });
            } else {

                Log.w("Can't get image");
            }

        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frNewsImgTakePhoto:
                dlgSelectImage.show(R.string.SelectImageUpload);
                break;
            case R.id.frNewsImgTakeMessage:
                // Sending requires DataHolder's check-in flag. Without it a dialog offers the
                // check-in screen.
                if (DataHolder.get().isCheckIn) {

                    sendMessage();
                } else {

                    onNotCheckIn();
                }
                break;
            case R.id.frNewsBtnClearSearchString:
                frNewsEdtSearchString.setText("");
                break;
            // Cancel only hides the panel. The edited widgets keep their values until onResume's
            // clearFields restores them from Filter, and loadData keeps using the last applied
            // fields.
            case R.id.frNewsBtnCancelFilters:
                hideFiltersPanel();
                break;
            // Reads the widgets into the fields and into Filter, closes the panel, then reloads
            // with the new fields.
            case R.id.frNewsBtnApplayFilters:
                setFilters();
                frNewsLayoutFilters.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onResume() {

        // clearFields restores the widgets from the Filter singleton and setFilters reads them
        // back, so the list loads with the filters that the widgets show.
        clearFields();
        setFilters();
        loadData();

        super.onResume();
    }

    @Override
    public void openFiltersPanel() {

        // Toggles the panel by its current visibility.
        if (frNewsLayoutFilters.isShown()) {

            frNewsLayoutFilters.setVisibility(View.GONE);
        } else {

            frNewsLayoutFilters.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {

        loadData();
    }

    private void clearFields() {

        Filter f = Filter.getInstance();

        frNewsEdtSearchString.setText(f.newsText);

        // The two radio buttons are set as exact opposites from newsByName.
        frNewsRadioByName.setChecked(f.newsByName);
        frNewsRadioInMessage.setChecked(!f.newsByName);

        frNewsCheckBoxMale.setChecked(f.newsMale);
        frNewsCheckBoxFemale.setChecked(f.newsFemale);
        frNewsCheckBoxHaveImage.setChecked(f.newsHaveImage);
    }

    public void hideFiltersPanel() {

        frNewsLayoutFilters.setVisibility(View.GONE);
    }

    private void loadData() {

        // Uses the fields from the last setFilters; the first argument is always an empty string.
        adapter.initData("", filterSex, filterSearchString, filterCriteria, haveImage);
    }

    private void setFilters() {

        filterSearchString = frNewsEdtSearchString.getText().toString();

        // The by-name radio selects Const.CRITERIA_BY_NAME, and any other state selects
        // Const.CRITERIA_IN_MESSAGE.
        if (frNewsRadioByName.isChecked()) {

            filterCriteria = Const.CRITERIA_BY_NAME;
        } else {

            filterCriteria = Const.CRITERIA_IN_MESSAGE;
        }

        // Male only gives "M" and female only gives "F". Both checked or neither checked give the
        // same empty string.
        if (frNewsCheckBoxMale.isChecked() && frNewsCheckBoxFemale.isChecked()) {

            filterSex = "";
        } else if (frNewsCheckBoxMale.isChecked()) {

            filterSex = "M";
        } else if (frNewsCheckBoxFemale.isChecked()) {

            filterSex = "F";
        } else {

            filterSex = "";
        }

        haveImage = frNewsCheckBoxHaveImage.isChecked();

        // Writing back to Filter makes the choice survive the next clearFields, for example on the
        // next resume.
        Filter f = Filter.getInstance();

        f.newsText = filterSearchString;
        f.newsByName = frNewsRadioByName.isChecked();
        f.newsMale = frNewsCheckBoxMale.isChecked();
        f.newsFemale = frNewsCheckBoxFemale.isChecked();
        f.newsHaveImage = frNewsCheckBoxHaveImage.isChecked();
    }

    private void sendMessage() {

        String msg = frNewsEdtMessage.getText().toString();

        // Sends only if there is text or a photo. With both empty nothing happens and no progress
        // dialog appears. The reply comes back through handler.
        if (msg.length() != 0 || photo != null) {

            mProgressDialog.show();
            WebRequest.sendVenueChatter(photo, msg, handler);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Any message counts as a reply; a null obj is logged as "null".
            Log.v("" + msg.obj);
            mProgressDialog.dismiss();
            loadData();
            photo = null;
            frNewsImgTakePhoto.setImageResource(R.drawable.ic_takephoto);
            frNewsEdtMessage.setText("");

            super.handleMessage(msg);
        }
    };

    /**
     * Asks the user to check in. The positive button starts AcCheckIn, and the negative button
     * only logs.
     */
    private void onNotCheckIn() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.CheckIn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(getActivity(), AcCheckIn.class);
                startActivity(intent);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                Log.v("User does not want to check in");
            }
        }).setMessage(R.string.You_need_to_Check_In_to_get_access_to_the_information).show();
    }
}
