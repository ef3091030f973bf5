/*
 * Shows a list of document requests fetched from the server, either the user's own requests or
 * those awaiting the user's approval, depending on the mode passed in at creation. Two tab rows
 * pick a document type and a request status, and both are kept in fields. Every tab change,
 * swipe-to-refresh and resume sends a new request built from those two fields. A successful reply
 * has its date fields converted to local time, replaces the held list and redraws the
 * RecyclerView. Tapping a row or the add button opens the detail screen.
 */
package com.dalsaren.humanos.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.activities.CertificateDetailActivity;
import com.dalsaren.humanos.constants.enumDocumentType;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumRequestDocStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.ApiService;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultRequestDocumentListOnlineDao;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;
import com.dalsaren.humanos.views.adapters.RequestDocumentListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificateListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Positions in the document-type tab row; position 0 means no type filter.
     */
    private static final int TAB_INDEX_ALL = 0;
    private static final int TAB_INDEX_VISA = 1;
    private static final int TAB_INDEX_EMPLOYMENT = 2;
    private static final int TAB_INDEX_WORK_CERTIFICATE = 3;
    private static final int TAB_INDEX_SALARYCERTIFICATE = 4;

    /**
     * Positions in the status tab row; position 0, and any other value, maps to NA in
     * getDocStatusByTabItemIndex.
     */
    private static final int TAB_INDEX_WAIT = 1;
    private static final int TAB_INDEX_APPROVED = 2;
    private static final int TAB_INDEX_REJECTED = 3;
    private static final String EXTRA_FRAGMENT_MODE = "EXTRA_FRAGMENT_MODE";

    /**
     * Current filters sent with each request; both start at NA until a tab is selected.
     */
    private enumRequestDocStatus mRequestDocStatus = enumRequestDocStatus.NA;
    private enumDocumentType mSelectedDocType = enumDocumentType.NA;

    /**
     * Replaced wholesale by each successful reply rather than appended to, then handed to the
     * adapter in refreshList.
     */
    private List<RequestDocumentItem> mRequestDocItemList = new ArrayList<>();
    private RequestDocumentListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView recyclerView;
    private ProgressDialog mProgressDialog;
    private enumFragmentMode fragmentMode;
    private TextView tvEmpty;
    private FloatingActionButton fabAdd;

    /**
     * Stores the mode's getValue() in the arguments, and onCreate reads it back as an index into
     * values(). Each mode's getValue() must therefore equal its position in the enum.
     */
    public static CertificateListFragment newInstance(enumFragmentMode obj) {
        CertificateListFragment fragment = new CertificateListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_FRAGMENT_MODE, obj.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newInstance; if the key is absent the mode defaults
        // to the first enum constant.
        fragmentMode = enumFragmentMode.values()[getArguments().getInt(EXTRA_FRAGMENT_MODE, 0)];
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certificate_list, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.get(Calendar.YEAR);

        fabAdd = rootView.findViewById(R.id.fabAdd);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getString(R.string.no_item));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lytSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.new_blue_swipe_refresh);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayoutStatus);
        tabLayout.addOnTabSelectedListener(onClickedDocStatusTabItems());
        TabLayout tabLayoutType = (TabLayout) rootView.findViewById(R.id.tabLayoutType);
        tabLayoutType.addOnTabSelectedListener(onClickedReqDocTabItems());
        fabAdd.setOnClickListener(onFabClicked());

        // Approve mode only reviews other users' requests, so the create button is hidden.
        if(fragmentMode == enumFragmentMode.Approve) {
            fabAdd.hide();
        }

        // Created here rather than in onCreate, so onResume (which runs after onCreateView) always
        // finds it.
        mProgressDialog = new ProgressDialog(getContext());
        // Tab 0 keeps its layout label; tab i is labelled with enum constant i + 2, for example
        // tab 1 shows values()[3]. The same offset is used by the type tab listener. On the last
        // pass i equals the tab count, and getTabAt returns null, so the null check skips it.
        for (int i = 1; i <= tabLayoutType.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayoutType.getTabAt(i);
            if (tab != null) {
                tab.setText(enumDocumentType.values()[i + 2].getName());
            }
        }
        setAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        RefreshDataOverService();
    }

    /**
     * Empty hook; onCreate calls it before any fields are set from arguments other than the mode.
     */
    private void init(Bundle savedInstanceState) {
        // Init Fragment level variables here
    }

    /**
     * Translates a status tab position into a request status: 1 to Wait, 2 to Approved, 3 to
     * Rejected, and anything else to NA.
     */
    private enumRequestDocStatus getDocStatusByTabItemIndex(int index) {
        switch (index) {
            case TAB_INDEX_WAIT:
                return enumRequestDocStatus.Wait;
            case TAB_INDEX_APPROVED:
                return enumRequestDocStatus.Approved;
            case TAB_INDEX_REJECTED:
                return enumRequestDocStatus.Rejected;
        }
        return enumRequestDocStatus.NA;
    }

    /**
     * Opens the detail screen for the tapped request, passing the item itself and the current mode
     * so the detail screen knows whether it is previewing or approving.
     */
    RequestDocumentListAdapter.OnItemClickListener clickListener = new RequestDocumentListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view,
                                RequestDocumentItem obj,
                                int position) {
            Intent intent = new Intent(getActivity(), CertificateDetailActivity.class);
            intent.putExtra("EXTRA_OBJ", obj);
            intent.putExtra("EXTRA_FRAGMENT_MODE", fragmentMode.getValue());
            startActivity(intent);
        }
    };

    /**
     * Builds the adapter once over the current list; in Approve mode the adapter is given an extra
     * true flag. Later data changes go through refreshList instead of a new adapter.
     */
    private void setAdapter() {
        tvEmpty.setVisibility(mRequestDocItemList.size() > 0 ? View.GONE : View.VISIBLE);

        if(fragmentMode == enumFragmentMode.Approve) {
            mAdapter = new RequestDocumentListAdapter(getActivity(), mRequestDocItemList, true);
        } else {
            mAdapter = new RequestDocumentListAdapter(getActivity(), mRequestDocItemList);
        }

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(clickListener);
    }

    /**
     * Reads the first fully visible row before swapping items and scrolls back to it afterwards,
     * so the list does not jump to the top on each refresh.
     */
    private void refreshList() {
        tvEmpty.setVisibility(mRequestDocItemList.size() > 0 ? View.GONE : View.VISIBLE);
        int scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        mAdapter.swapItems(mRequestDocItemList);
        mAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
    }

    /**
     * Stops both the modal dialog and the swipe spinner, because a reload may have been started by
     * either. Both guards make repeated calls harmless.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (mSwipeRefresh.isRefreshing())
            mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        RefreshDataOverService();
    }

    /**
     * Opens the detail screen in Create mode with no request object attached.
     */
    private View.OnClickListener onFabClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CertificateDetailActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_MODE", enumFragmentMode.Create.getValue());
                startActivity(intent);
            }
        };
    }

    private TabLayout.OnTabSelectedListener onClickedReqDocTabItems() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to enum constant 0 and position p > 0 maps to constant p + 2.
                // For example, tab 2 selects values()[4], which matches the label set in
                // initInstances.
                mSelectedDocType = enumDocumentType.values()[(tab.getPosition() != 0) ? tab.getPosition() + 2 : tab.getPosition()];
                RefreshDataOverService();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does not reload; a reload comes from swipe-to-refresh or
            // resume.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private TabLayout.OnTabSelectedListener onClickedDocStatusTabItems() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mRequestDocStatus = getDocStatusByTabItemIndex(tab.getPosition());
                RefreshDataOverService();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Shows a blocking progress dialog and sends an asynchronous request filtered by the selected
     * type and status.
     */
    private void RefreshDataOverService() {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();
        ApiService service = HttpManager.getInstance().getService();
        Call<ResultRequestDocumentListOnlineDao> call;

        // Preview mode fetches the user's own requests; every other mode fetches requests waiting
        // for this user's approval.
        if(fragmentMode == enumFragmentMode.Preview) {
            call = service.getMyRequestDocumentList(mSelectedDocType.getValue(), mRequestDocStatus.getValue());
        } else {
            call = service.getRequestDocumentForApprove(mSelectedDocType.getValue(), mRequestDocStatus.getValue());
        }

        call.enqueue(new Callback<ResultRequestDocumentListOnlineDao>() {
            @Override
            public void onResponse(Call<ResultRequestDocumentListOnlineDao> call, Response<ResultRequestDocumentListOnlineDao> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views or the child fragment manager in that case.
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ResultRequestDocumentListOnlineDao result = response.body();
                    // A successful HTTP reply with a null body only dismisses the dialog, leaving
                    // the old list on screen.
                    if (result != null) {
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            List<RequestDocumentItem> requestDocItemList = result.getRequestDocumentDataDao().getRequestDocumentItemsList();

                            // Server times are UTC and are converted in place to local time. Null
                            // fields are skipped because not every document type carries every
                            // date.
                            for (RequestDocumentItem req : requestDocItemList) {
                                if (req.getOnDate() != null) req.setOnDate(Utils.utcToLocal(req.getOnDate()));
                                if (req.getTravelStart() != null) req.setTravelStart(Utils.utcToLocal(req.getTravelStart()));
                                if (req.getTravelEnd() != null) req.setTravelEnd(Utils.utcToLocal(req.getTravelEnd()));
                                if (req.getOnDutyDate() != null) req.setOnDutyDate(Utils.utcToLocal(req.getOnDutyDate()));
                                if (req.getApproveTime() != null) req.setApproveTime(Utils.utcToLocal(req.getApproveTime()));
                            }

                            mRequestDocItemList = requestDocItemList;
                            refreshList();
                        } else {
                            // The server reports a logical error inside a successful HTTP reply;
                            // its detail text is shown and the current list is kept.
                            Utils.showDialogError(getChildFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    // Non-2xx status: the HTTP status message is shown and the list is left
                    // unchanged.
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultRequestDocumentListOnlineDao> call, Throwable t) {
                // Network or parsing failure; the throwable's message is shown after the same
                // detached-fragment guard.
                if (getActivity() == null || !isAdded()) return;
                dismissProgressDialog();
                dismissProgressDialog();
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }
}
