/*
 * Lets the user pick a project from the locally stored project list, narrowed by a year spinner
 * and by a search box in the options menu. The search text is passed to the adapter's filter.
 * Changing the year reloads projects from the database and replaces the adapter. A tapped project
 * is handed to the host activity through FragmentListener, so the host must implement it. The
 * previously chosen project arrives in the arguments and is given to each adapter it builds.
 */
package com.dalsaren.humanos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.views.adapters.ProjectListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class ChooseProjectFragment extends Fragment {
    private static final String PROJECT = "PROJECT";
    private RecyclerView recyclerView;
    private ProjectListAdapter mAdapter;
    private SearchView search = null;
    private SearchView.OnQueryTextListener queryTextListener;
    private MasProject mLastSelectedProject;
    /**
     * Current year, fixed when the fragment object is constructed; it becomes the first spinner
     * entry.
     */
    private int mSelectedYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
    Spinner spinnerYears;
    ArrayList<String> mYearList;
    List<MasProject> masProjectsList;


    /**
     * The given project may be null; it is stored as a parcelable and read back in onCreate.
     */
    public static ChooseProjectFragment newInstance(MasProject obj) {
        ChooseProjectFragment fragment = new ChooseProjectFragment();
        Bundle args = new Bundle();
        args.putParcelable(PROJECT, obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // Requires the arguments set by newInstance; the value may be null and is passed to the
        // adapter unchanged.
        mLastSelectedProject = getArguments().getParcelable(PROJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_project, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        // Needed so onCreateOptionsMenu is called and the search view gets created.
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        spinnerYears = (Spinner) rootView.findViewById(R.id.spinner_years);
        mYearList = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        // With current year Y, the loop adds Y-4 through Y+1, six entries in ascending order.
        int currNo = now.get(Calendar.YEAR) + 1;
        for (int i = currNo - 5; i <= currNo; i++) {
            mYearList.add(String.valueOf(i));
        }

        List<MasProject> masProjectsList = DBUtils.getProjects();
        mAdapter = new ProjectListAdapter(getActivity(), masProjectsList, mLastSelectedProject);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new ProjectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MasProject obj, int position) {
                ((FragmentListener) getActivity()).onProjectItemClicked(obj);
            }
        });

        // After reversing, the list runs Y+1 down to Y-4. The current year is then inserted at
        // index 0 and the "all" label at index 1, giving eight entries: Y, all, Y+1, Y, Y-1, Y-2,
        // Y-3, Y-4.
        Collections.reverse(mYearList);
        mYearList.add(0, String.valueOf(mSelectedYear));
        mYearList.add(1, getResources().getString(R.string.all));
        ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mYearList);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYears.setAdapter(aa);
        // Index 8 - 5 = 3, which is the current year Y in the ascending-from-index-2 block.
        spinnerYears.setSelection(mYearList.size() - 5);
        spinnerYears.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_fragment_contact, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        search = (SearchView) itemSearch.getActionView();
        // The view is opened and then collapsed at the end of this method.
        search.setIconified(false);
        search.setQueryHint("Search JobCode...");

        // The listener is kept in a field so onOptionsItemSelected can attach it again.
        search.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behavior;
                // filtering happens on each keystroke instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Filters whichever adapter mAdapter holds at the time, so it follows the
                    // adapter rebuilt on each year change. Any exception from filtering is caught
                    // and ignored.
                    mAdapter.getFilter().filter(newText);
                } catch (Exception e) {

                }
                return true;
            }
        });

        search.onActionViewCollapsed(); //collapse SearchView
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returning false leaves the search item unconsumed, so its action view expands
            // normally.
            case R.id.action_search:
                // search action
                return false;
            default:
                search.setOnQueryTextListener(queryTextListener);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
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

    private void init(Bundle savedInstanceState) {
        // Init Fragment level variables here
    }


    /**
     * Rebuilds the list whenever a spinner entry is picked.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedYear = spinnerYears.getSelectedItem().toString();
            String currYear = String.valueOf(mSelectedYear);
            masProjectsList = DBUtils.getFilterProject(currYear.substring(2));

            if (masProjectsList.size() > 0) {
                masProjectsList = DBUtils.getFilterProject(currYear.substring(2));
            } else {
                masProjectsList = DBUtils.getProjects();
            }

            // The "all" entry loads every project. Otherwise the year string's last two characters
            // are used as the filter key, for example a four-digit year drops its first two
            // digits.
            if (spinnerYears.getSelectedItem().equals(getResources().getString(R.string.all))) {
                masProjectsList = DBUtils.getProjects();
            } else {
                masProjectsList = DBUtils.getFilterProject(selectedYear.substring(2));
            }

            // A new adapter replaces the old one, so the item click listener must be registered
            // again on it.
            mAdapter = new ProjectListAdapter(getActivity(), masProjectsList, mLastSelectedProject);
            recyclerView.setAdapter(mAdapter);

            // on item list clicked
            mAdapter.setOnItemClickListener(new ProjectListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, MasProject obj, int position) {
                    ((FragmentListener) getActivity()).onProjectItemClicked(obj);
                }
            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * The host activity must implement this; the click handlers cast getActivity() to it, and any
     * other host causes a ClassCastException when a project is tapped.
     */
    public interface FragmentListener {
        void onProjectItemClicked(MasProject obj);
    }

}
