/*
 * Shows a two-entry language list (Thai and English) with the current language preselected, and
 * handles a pick in selectLanguage. A pick stores the chosen locale, applies it, sends the
 * language id to the server, notifies the listener and closes the dialog. The server request is
 * only enqueued and both of its callbacks are empty. So the listener fires and the dialog closes
 * before any reply arrives, and the reply never changes what happens. The list reuses the
 * leave-type layout, with its header text replaced by the language label.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.KeyValuePair;
import com.dalsaren.humanos.models.result.ResultDataDao;
import com.dalsaren.humanos.views.adapters.TypeSelectionListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseLanguageDialog extends DialogFragment {

    /**
     * These ids serve three purposes: they are the list keys (stored as strings and parsed back in
     * onItemClick), the preselection value, and the number sent to the server in
     * updateUserLanguage.
     */
    public static final int LANGUAGE_THAI = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult();
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public static ChooseLanguageDialog newInstance() {
        ChooseLanguageDialog dialog = new ChooseLanguageDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_leave_type, container);
        ((TextView) view.findViewById(R.id.tvLeaveName)).setText(R.string.label_language);

        List<KeyValuePair> items = new ArrayList<>();
        items.add(new KeyValuePair(String.valueOf(LANGUAGE_THAI), getString(R.string.thai)));
        items.add(new KeyValuePair(String.valueOf(LANGUAGE_ENGLISH), getString(R.string.english)));
        // Only the language codes are compared. Any stored locale whose language is Thai
        // preselects Thai, and every other locale, including ones that are neither Thai nor
        // English, preselects English.
        boolean isThai = PreferenceManager.getInstance().getLocale().getLanguage().equals(Utils.getThaiLocale().getLanguage());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TypeSelectionListAdapter adapter = new TypeSelectionListAdapter(getActivity(), items, isThai ? LANGUAGE_THAI : LANGUAGE_ENGLISH);
        adapter.setOnItemClickListener(new TypeSelectionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, KeyValuePair obj, int position) {
                selectLanguage(Integer.parseInt(obj.getKey()));
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void selectLanguage(int languageId) {
        // Every id other than LANGUAGE_THAI maps to Locale.US, so an unexpected key still yields
        // an English locale.
        PreferenceManager.getInstance().setLocale(languageId == LANGUAGE_THAI ? Utils.getThaiLocale() : Locale.US);
        // The locale is read back from preferences, so the applied locale is the one that was just
        // stored.
        LocaleUtils.setLocale(PreferenceManager.getInstance().getLocale());
        HttpManager.getInstance().getService().updateUserLanguage(languageId).enqueue(new Callback<ResultDataDao>() {
            @Override
            public void onResponse(Call<ResultDataDao> call, Response<ResultDataDao> response) {
            }

            @Override
            public void onFailure(Call<ResultDataDao> call, Throwable t) {
            }
        });
        // The listener is optional; with none set, the pick still saves the locale and closes the
        // dialog.
        if (onDialogResultListener != null)
            onDialogResultListener.onPositiveResult();
        dismiss();
    }
}
