/*
 * Lists the saved cards in a grid, opens one for editing or sharing, and deletes cards after
 * confirmation. An AsyncTask reads the list through CardUtils, and its onPostExecute builds the
 * adapter in CheckFiles. Edit and share both pass the card id as "CARD_ID", read from cardList by
 * grid position. A confirmed delete cancels every alarm that DBAdapter records for the card,
 * deletes those records, removes the card through the CardUtils instance and saves the list.
 */
package com.obnerix.seldatro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ais.application.AdApplication;
import com.jalbevia.utils.CardData;
import com.jalbevia.utils.CardUtils;
import com.arthisoftlib.AISCommon;
import com.arthisoftlib.JalbeviaActivity;
import com.seldatro.adapter.AdapterSavedCards;
import com.seldatro.adapter.AdapterSavedCards.OnSavedCardDeleteListener;
import com.seldatro.adapter.AdapterSavedCards.OnSavedCardEditListener;
import com.seldatro.adapter.DBAdapter;
import com.seldatro.utils.AlarmManagerBroadcastReceiver;

import java.util.ArrayList;

public class ActivitySavedCards extends JalbeviaActivity implements
        OnClickListener {

    TextView tvNoSavedCard;
    String basiclist[];
    TextView txtHeader;
    /**
     * Looked up by the card id as a string, it returns the alarm request codes for that card. It
     * is opened and closed around each delete.
     */
    DBAdapter notifDatabase;
    Activity context;
    private LinearLayout ll_saved_card_back;
    GridView gv_saved;
    AdapterSavedCards adapter;
    Intent iNext;
    private AdApplication myApp;
    /**
     * Holds the same list object that CardUtils.getCardList stored in the singleton, so
     * removeCardById on the singleton also removes the entry here.
     */
    private ArrayList<CardData> cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_cards);
        context = this;
        myApp = (AdApplication) getApplication();
        notifDatabase = new DBAdapter(this);
        DefineViews();
        // Loading runs asynchronously, and adapter stays null until its onPostExecute calls
        // CheckFiles.
        new getCardList().execute();
    }

    private void DefineViews() {
        Typeface fntsubhead = Typeface.createFromAsset(getAssets(),
                "Font/AndBasR.ttf");
        TextView tvhead = (TextView) findViewById(R.id.tvSavedHead);
        tvhead.setTypeface(fntsubhead);
        ll_saved_card_back = (LinearLayout) findViewById(R.id.ll_saved_card_back);
        gv_saved = (GridView) findViewById(R.id.gv_saved);
        tvNoSavedCard = (TextView) findViewById(R.id.tvNoSavedCard);
        ll_saved_card_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_saved_card_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
        // The null check covers an onResume that comes before loading finishes. Otherwise the grid
        // is refreshed, for example after returning from ActivityEdit.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void CheckFiles() {
        // Must run only after getCardList has set cardList, because the adapter and both click
        // handlers index into it.
        adapter = new AdapterSavedCards(context, "", cardList);
        adapter.setOnDeleteListener(new OnSavedCardDeleteListener() {

            @Override
            public void onSavedCardDeletePressed(int position) {
                deleteDialog(position);

            }
        });
        adapter.setonEditListner(new OnSavedCardEditListener() {

            @Override
            public void onSavedCardEditPressed(int index) {
                Intent intent = new Intent(context, ActivityEdit.class);
                // Adapter positions are used directly as indices into cardList, so the adapter
                // must list the cards in the same order.
                intent.putExtra("CARD_ID", cardList.get(index).getCardId());
                startActivity(intent);

            }
        });
        gv_saved.setAdapter(adapter);
        // Shows the empty-state text when there are no cards; here nothing hides it again.
        if (adapter.getCount() == 0)
            tvNoSavedCard.setVisibility(View.VISIBLE);
        gv_saved.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // ActivityShare receives the card id under the same "CARD_ID" key as ActivityEdit,
                // plus a source tag.
                Intent intent = new Intent(context, ActivityShare.class);
                intent.putExtra("BITMAP_FROM", "SAVED_CARDS");
                intent.putExtra("CARD_ID", cardList.get(index).getCardId());
                startActivity(intent);
            }
        });

    }

    /**
     * Reuses the exit alert layout with delete-specific title and message. A new dialog is built
     * on every call, unlike the cached dialogs on the home screen.
     */
    void deleteDialog(final int index) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_alert);
        TextView tvhead = (TextView) dialog.findViewById(R.id.tv_dialog_alert);
        TextView tvmsg = (TextView) dialog
                .findViewById(R.id.tv_dialog_alert_message);
        int tvID[] = {R.id.tv_dialog_alert, R.id.tv_dialog_alert_message};
        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/AndBasR.ttf");
        for (int i = 0; i < tvID.length; i++) {
            TextView tv = (TextView) dialog.findViewById(tvID[i]);
            tv.setTypeface(tf);

        }
        tvhead.setText(context.getResources().getString(R.string.alt_alert));
        tvmsg.setText(context.getString(R.string.alt_delete_msg));
        LinearLayout ll_dialog_alert_done = (LinearLayout) dialog
                .findViewById(R.id.ll_dialog_alert_done);
        LinearLayout ll_dialog_alert_cancel = (LinearLayout) dialog
                .findViewById(R.id.ll_dialog_alert_cancel);
        ll_dialog_alert_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation anm = AnimationUtils.loadAnimation(
                        context.getApplicationContext(), R.anim.anim_zoom);
                v.setAnimation(anm);
                dialog.dismiss();
                // The confirm dialog is dismissed first, and then the grid position is handed to
                // the delete task.
                new deletefile().execute(index);
            }
        });
        ll_dialog_alert_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LayoutParams lp_dialog_exit_alert = new LayoutParams();
        lp_dialog_exit_alert.copyFrom(dialog.getWindow().getAttributes());
        int size[] = new AISCommon(context).getScreenSizeInPixels();
        // Three quarters of the screen width by a third of its height, with integer division,
        // applied after show().
        lp_dialog_exit_alert.width = size[0] - size[0] / 4;
        lp_dialog_exit_alert.height = size[1] / 3;
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp_dialog_exit_alert);
    }

    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        myApp.setAdToLayout(adLayout, this);
    }

    /**
     * doInBackground only records the index. All database, alarm and list work happens in
     * onPostExecute on the main thread, between showing and dismissing the progress dialog.
     */
    private class deletefile extends AsyncTask<Integer, Void, Void> {
        ProgressDialog progress;
        int index;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(ActivitySavedCards.this, "",
                    getString(R.string.deletingcard));
        }

        @Override
        protected Void doInBackground(Integer... params) {
            index = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The database is opened before getRecord and stays open until deleteRecord has run.
            notifDatabase.open();
            ArrayList<Integer> notificationIdList = notifDatabase
                    .getRecord("" + cardList.get(index).getCardId());

            Log.e("Notif Id", "" + notificationIdList.size());
            if (notificationIdList != null) {
                for (int i = 0; i < notificationIdList.size(); i++) {

                    Log.e("Notification List Index", ""
                            + notificationIdList.get(i));
                    // cancel pending intents using
                    // notificationIdList.get(i)
                    Intent notificationIntent = new Intent(
                            ActivitySavedCards.this,
                            AlarmManagerBroadcastReceiver.class);
                    // AlarmManager.cancel removes an alarm only when its PendingIntent matches the
                    // scheduled one. So each stored id is used again as the request code, with an
                    // intent for the same receiver class.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            ActivitySavedCards.this, notificationIdList.get(i),
                            notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }

            }
            // The card id is read from cardList.get(index) for the record delete and again for
            // removeCardById. Both reads come before the removal, because after it index would
            // point at the next card.
            notifDatabase.deleteRecord("" + cardList.get(index).getCardId());

            CardUtils.getInstance(ActivitySavedCards.this).removeCardById(
                    cardList.get(index).getCardId());
            // saveCardList writes the singleton's whole list to preferences, which makes the
            // removal persistent.
            CardUtils.getInstance(ActivitySavedCards.this).saveCardList();
            if (adapter != null)
                adapter.notifyDataSetChanged();

            notifDatabase.close();
            // Deleting the last card switches to the empty-state text.
            if (adapter.getCount() == 0)
                tvNoSavedCard.setVisibility(View.VISIBLE);
            if (progress.isShowing())
                progress.dismiss();
        }
    }

    private class getCardList extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ActivitySavedCards.this, "",
                    getString(R.string.alt_please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so reading the stored list from preferences does not block
            // the UI.
            cardList = CardUtils.getInstance(ActivitySavedCards.this)
                    .getCardList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, where building the adapter and changing views
            // is allowed.
            CheckFiles();

            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

    }

}
