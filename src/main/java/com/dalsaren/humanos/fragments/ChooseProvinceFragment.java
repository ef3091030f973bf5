/*
 * Shows a scrollable list of provinces fetched from the server and reports the one the user taps
 * to the hosting activity. newInstance stores the currently chosen province in the arguments, and
 * onCreate reads it back. onCreateView then sets up the RecyclerView and starts an asynchronous
 * request. The reply builds the adapter, or shows an error dialog if the request fails. The
 * options menu adds a SearchView whose text changes drive the adapter's filter. The host activity
 * must implement FragmentListener, because the item click handler casts the activity to it.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ProvinceModel;
import com.dalsaren.humanos.models.result.ResultProvince;
import com.dalsaren.humanos.views.adapters.ProvinceListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseProvinceFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProvinceListAdapter mAdapter;
    private ProvinceModel mSelectedProvince;
    private List<ProvinceModel> provinceList = new ArrayList<>();

    /**
     * The selection goes into the arguments bundle under "PROVINCE" so it survives fragment
     * re-creation. It may be null, meaning nothing has been chosen yet.
     */
    public static ChooseProvinceFragment newInstance(ProvinceModel mSelectedProvince) {
        ChooseProvinceFragment fragment = new ChooseProvinceFragment();
        Bundle args = new Bundle();
        args.putSerializable("PROVINCE", mSelectedProvince);
        fragment.setArguments(args);
        return fragment;
    }

    public ChooseProvinceFragment() {
        // Required empty public constructor
    }

    // Store instance variables
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(savedInstanceState);

        // onCreate runs before onCreateView starts the fetch, so this is set before setAdapter
        // hands it to the adapter.
        mSelectedProvince = (ProvinceModel) getArguments().getSerializable("PROVINCE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_province, container, false);

        initInstances(view);

        return view;
    }

    private void init(Bundle savedInstanceState) {
    }

    private SearchView.OnQueryTextListener queryTextListener;
    /**
     * Runs on every view creation, so each recreated view sends a new request. setHasOptionsMenu
     * makes the system call onCreateOptionsMenu, which wires the search box to the adapter.
     */
    private void initInstances(View view) {
        // Init 'View' instance(s) with rootView.findViewById here
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        //  data is same size
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item changes do not alter the RecyclerView's own size, so layout can skip re-measuring
        // it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //  change animator

        getProvinceList();
    }

    /**
     * A new adapter is built each time data arrives instead of updating an existing one. Tapping a
     * row casts the activity to FragmentListener, so a host that does not implement it throws
     * ClassCastException.
     */
    private void setAdapter(List<ProvinceModel> arrayList) {
        mAdapter = new ProvinceListAdapter(getActivity(), arrayList, mSelectedProvince);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ProvinceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ProvinceModel obj, int position) {
                ((FragmentListener) getActivity()).onProvinceItemClicked(obj);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Three failure paths each show an error dialog: a non-2xx HTTP reply shows
     * response.message(), a server error code other than SUCCESS shows getErrorDetail, and a
     * transport failure shows the throwable's message. A null body or a null province list leaves
     * the screen empty with no message.
     */
    private void getProvinceList() {
        HttpManager.getInstance().getService().getProvinceListForMobile().enqueue(new Callback<ResultProvince>() {
            @Override
            public void onResponse(Call<ResultProvince> call, Response<ResultProvince> response) {
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    ResultProvince lstProvince = response.body();
                    if (lstProvince != null) {
                        if (lstProvince.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // Replaces the field wholesale with the server's list; the initial
                            // empty ArrayList is discarded.
                            provinceList = lstProvince.getData().getProvinceList();
                            if (provinceList != null) {
                                setAdapter(provinceList);
                            }
                        } else {
                            Utils.showDialogError(getChildFragmentManager(), lstProvince.getResultDao().getErrorDetail());
                        }
                    }
                } else {
                    Utils.showDialogError(getChildFragmentManager(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultProvince> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                Utils.showDialogError(getChildFragmentManager(), t.getMessage());
            }
        });
    }

    /**
     * Assigned in onCreateOptionsMenu and null until the menu has been built.
     */
    SearchView search = null;

    // Menu icons are inflated just as they were with actionbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_contact, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        search = (SearchView) searchItem.getActionView();
        search.setIconified(false);
        search.setQueryHint("Search Province...");

        search.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {



            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView perform its default submit behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // mAdapter is null until the province list has loaded, so typing before then
                // throws; the empty catch drops that query. Returning true marks the change as
                // handled.
                try {
                    mAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                }
                return true;
            }
        });

        // Collapses the view again after setIconified(false) expanded it, so the menu starts out
        // showing just the icon while keeping the listener attached.
        search.onActionViewCollapsed();// hide expand list
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for the search item leaves its expansion to the action view. Any other
        // item first swaps the query listener for the queryTextListener field, then falls through
        // to default handling.
        switch (item.getItemId()) {
            case R.id.action_search:
                return false;
            default:
                search.setOnQueryTextListener(queryTextListener);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The hosting activity implements this to receive the tapped province.
     */
    public interface FragmentListener {
        public void onProvinceItemClicked(ProvinceModel obj);
    }
}
