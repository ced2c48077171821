/*
 * Screen that loads overall race results for the configured event, shows them as one section per
 * race, and offers a search over results by name or bib. On resume it either requests the overall
 * results or rebuilds the list from the response already held. After the list is built, it asks
 * for the results of participants who are followed or being tracked and inserts them into that
 * list. The search lists its matches in a second ListView that replaces the main list while the
 * search action view is expanded. All three network calls are kept in fields, so a newer search
 * can replace an older one and onStop can cancel any call still running.
 */
package com.dornevik.eventapp.livetracking.results;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.GetOverallResultsResponse;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.GetSearchResultsResponse;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.RaceResults;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.fragments.BaseFragment;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.ui.adapters.SeparatedResultsListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultsFragment extends BaseFragment implements ResultsHeaderAdapter.HeaderClickListener {

    /**
     * These Call fields let onStop cancel requests still in flight, and let performSearch cancel
     * an older search before starting a new one.
     */
    private Call getResultsCall;
    private Call getResulstsByNameOrBibCall;
    private Call getResulstsByExternalIdCall;

    private ListView mListView;
    private ListView mSearchListView;
    private LinearLayout mProgressContainer;

    /**
     * The last overall response is cached so a later onResume rebuilds the list from it without
     * another request.
     */
    private GetOverallResultsResponse mResultsOverallResponse;
    private SeparatedResultsListAdapter separatedSearchListAdapter;
    private SeparatedResultsListAdapter separatedListAdapter;
    private View mNoResultsView;
    private MenuItem mSearchItem;
    private LinearLayout mSearchHelpContainer;
    private Button seeAllResultsButton;
    private LinearLayout mResultListContainer;

    @Override
    public void onResume() {
        super.onResume();

        setHasOptionsMenu(true);

        // Only the first resume, or a resume after a response that failed to arrive, fetches from
        // the network.
        if (mResultsOverallResponse == null) {
            getResultsList();
        } else {
            setResultsUi();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each call is cancelled so its callback does not touch views after the fragment stops;
        // the null checks cover calls that were never started.
        if (getResulstsByExternalIdCall != null)
            getResulstsByExternalIdCall.cancel();

        if (getResultsCall != null)
            getResultsCall.cancel();

        if (getResulstsByNameOrBibCall != null)
            getResulstsByNameOrBibCall.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.results_fragment, container, false);

        setTranslucentStatusBar(false);

        AnalyticsWrapper.reportStartScreen(getContext(),getString(R.string.analytics_screen_personal_results));

        mProgressContainer = view.findViewById(R.id.results_fragment_loading_container);

        mResultListContainer = view.findViewById(R.id.results_list_container);
        mListView = view.findViewById(R.id.results_list);
        mSearchListView = view.findViewById(R.id.results_search_list);
        seeAllResultsButton = view.findViewById(R.id.results_see_all_results_button);

        mSearchHelpContainer = view.findViewById(R.id.results_search_help);

        mNoResultsView = view.findViewById(R.id.results_loading_or_error_text);

        // One listener serves both the main list and the search list. It reads the item from
        // whichever adapter the clicked list holds and ignores any item that is not a
        // ParticipantResult.
        AdapterView.OnItemClickListener onItemClickListener = (parent, v, position, id) -> {
            Object item = ((SeparatedResultsListAdapter) parent.getAdapter()).getItem(position);

            if (item instanceof ParticipantResult) {
                showParticipantDetail((ParticipantResult) item);
            }
        };

        mSearchListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public Toolbar getToolbar() {
        View view = getView();
        if (view != null) {
            return view.findViewById(com.dornevik.eventapp.blombankbeirutmarathon2017.R.id.shared_toolbar);
        }
        return null;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.results);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating so earlier items are not kept alongside the new
        // ones.
        menu.clear();
        inflater.inflate(R.menu.results_fragment_menu, menu);

        mSearchItem = menu.findItem(R.id.search_results);
        SearchView searchView = (SearchView) mSearchItem.getActionView();

        // Submitting and typing both search immediately, so results follow each keystroke.
        // Returning false keeps SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                performSearch(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                performSearch(newText);

                return false;
            }
        });

        searchView.setQueryHint(getString(R.string.search));

        mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // Search is only for logged-in users. Otherwise onboarding opens, and returning
                // false keeps the action view from expanding.
                if (EventApp.getApp().isLoggedIn()) {
                    activityListener.setTitle("");

                    AnalyticsWrapper.sendButtonPressEvent(getContext(), getString(R.string.analytics_screen_personal_results_search));

                    showSearch();
                    return true;
                } else {
                    startActivity(new Intent(getContext(), OnboardingActivity.class));
                    return false;
                }
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Collapsing restores the title cleared on expand and brings back the main list.
                activityListener.setTitle(getActionBarTitle());
                hideSearch();
                return true;
            }
        });
    }

    /**
     * An empty or null filter returns early and leaves whatever search results and help text are
     * already shown.
     */
    private void performSearch(String filter) {

        if (StringUtil.isNullOrEmpty(filter)) {
            return;
        }

        showProgress(true);

        // Cancelling the previous request means only the latest query can fill the list, so
        // results from an earlier, slower query do not overwrite newer ones.
        if (getResulstsByNameOrBibCall != null)
            getResulstsByNameOrBibCall.cancel();

        getResulstsByNameOrBibCall = EventLiveServiceApi.getResultsByNameOrBib(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id, filter,
                new ApiCallback<GetSearchResultsResponse>() {
                    @Override
                    public void onSuccess(GetSearchResultsResponse response) {

                        // The response may arrive after the fragment is detached, so views are
                        // only touched while it is added.
                        if (isAdded()) {
                            mSearchHelpContainer.setVisibility(View.INVISIBLE);
                            showProgress(false);

                            // A fresh adapter is built for each response, with one section per
                            // race, so no matches from the previous query are kept.
                            separatedSearchListAdapter = new SeparatedResultsListAdapter(ResultsFragment.this);
                            for (RaceResults raceResults : response.RaceResults) {
                                separatedSearchListAdapter.addSection(raceResults, new ResultsAdapter(getContext(), raceResults));
                            }
                            mSearchListView.setAdapter(separatedSearchListAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetSearchResultsResponse> call, Throwable t) {
                        // A search replaced by a newer one reports nothing.
                        if (!call.isCanceled()) {
                            super.onFailure(call, t);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        // A failed search hides the spinner and shows the no-results text in the
                        // help area.
                        showProgress(false);
                        showNoSearchResults();

                    }
                });
    }

    private void showSearchHelp() {

        mSearchHelpContainer.setVisibility(View.VISIBLE);

        ((TextView)mSearchHelpContainer.findViewById(R.id.results_search_header_text)).setText(getString(R.string.event_timing_live_tracking_search_header));
    }

    private void showNoSearchResults() {

        // This also runs from a network callback, so it stops once the fragment has no activity or
        // is no longer added.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        mSearchHelpContainer.setVisibility(View.VISIBLE);

        ((TextView)mSearchHelpContainer.findViewById(R.id.results_search_header_text)).setText(getString(R.string.event_timing_live_tracking_no_search_results));
    }

    /**
     * Shows the help text and the search list in place of the main list; hideSearch undoes these
     * three visibility changes.
     */
    private void showSearch() {

        showSearchHelp();
        mResultListContainer.setVisibility(View.INVISIBLE);
        mSearchListView.setVisibility(View.VISIBLE);

        AnalyticsWrapper.sendButtonPressEvent(getContext(), getString(R.string.analytics_button_press_personal_results_search));
    }

    private void hideSearch() {

        mResultListContainer.setVisibility(View.VISIBLE);
        mSearchListView.setVisibility(View.INVISIBLE);
        mSearchHelpContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when the back press was used to close an open search, and false to leave the
     * press for the caller.
     */
    public boolean onBackPressed() {

        if (mSearchListView.getVisibility() == View.VISIBLE) {
            mSearchItem.collapseActionView();
            hideSearch();
            return true;
        }

        return false;
    }

    private void showParticipantDetail(ParticipantResult item) {
        if (item != null) {
            ParticipantDetailFragment.Companion.start((BaseActivity) getActivity(), item.getRegistration(), false, item);
        }
    }

    /**
     * The call is stored before enqueueing so onStop can cancel it.
     */
    private void getResultsList() {

        showProgress(true);

        getResultsCall = EventApiClient.getLiveService().getResults(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id);
        getResultsCall.enqueue(new Callback<GetOverallResultsResponse>() {
            @Override
            public void onResponse(Call<GetOverallResultsResponse> call, Response<GetOverallResultsResponse> response) {

                showProgress(false);
                // For an unsuccessful HTTP response Retrofit's body() is null, which setResultsUi
                // treats like an empty result and answers by showing the no-results view.
                ResultsFragment.this.mResultsOverallResponse = response.body();
                setResultsUi();
            }

            @Override
            public void onFailure(Call<GetOverallResultsResponse> call, Throwable t) {

                showProgress(false);
                mNoResultsView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Needs a response with at least one race. Otherwise only the no-results view is shown.
     */
    private void setResultsUi() {

        if (mResultsOverallResponse != null && mResultsOverallResponse.RaceResults != null && mResultsOverallResponse.RaceResults.size() != 0) {

            mNoResultsView.setVisibility(View.INVISIBLE);

            // The "see all results" button appears only when the response carries a URL, and it
            // opens that URL in a custom tab.
            if (StringUtil.isNullOrEmpty(mResultsOverallResponse.ResultsUrl)) {
                seeAllResultsButton.setVisibility(View.INVISIBLE);
            } else {
                seeAllResultsButton.setVisibility(View.VISIBLE);
                seeAllResultsButton.setOnClickListener(view -> CustomTabWrapper.getInstance().openTab(getActivity(), mResultsOverallResponse.ResultsUrl, getResources().getColor(R.color.colorPrimary)));

            }

            // The list is rebuilt from the cached response on each call, so each rebuild starts
            // from a new adapter and then requests the followed participants' results again.
            separatedListAdapter = new SeparatedResultsListAdapter(this);
            for (RaceResults raceResults : mResultsOverallResponse.RaceResults) {
                separatedListAdapter.addSection(raceResults, new ResultsAdapter(getContext(), raceResults));
            }

            mListView.setAdapter(separatedListAdapter);

            // Started only after separatedListAdapter is set, because the personal results
            // callback inserts into it.
            getLiveTrackingParticipantsResults();

            if (mResultsOverallResponse.RaceResults == null && mResultsOverallResponse.RaceResults.isEmpty()) {

                mNoResultsView.setVisibility(View.VISIBLE);
            }
        } else {

            mNoResultsView.setVisibility(View.VISIBLE);
        }
    }

    private void getLiveTrackingParticipantsResults() {

        // Collects the external ids of followed registrations and of participants currently being
        // tracked. The set keeps an id that appears in both lists only once.
        List<SaveableRegistration> registrations = LiveTrackingSettings.getFollowingRegistrations(EventApp.getApp().getEventId());

        if (registrations == null) {
            return;
        }

        Set<String> externalIds = new HashSet<>();

        for (SaveableRegistration saveableRegistration : registrations) {
            externalIds.add(saveableRegistration.externalId);
        }

        for (Registration registration : EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants) {
            externalIds.add(registration.getExternalId());
        }

        // Makes no request when there is nothing to look up.
        if (externalIds.size() == 0) {
            return;
        }

        getResulstsByExternalIdCall = EventLiveServiceApi.getResultsByExternalId(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id, externalIds,
                new ApiCallback<GetPersonalResultsResponse>() {
                    @Override
                    public void onSuccess(GetPersonalResultsResponse response) {

                        // Each returned result is handed to the main list's adapter to be placed
                        // among the overall results.
                        for (ParticipantResult participantResult : response.Results) {
                            separatedListAdapter.insert(participantResult);
                        }
                    }

                    // A failure is ignored, and the overall list stays as it was.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    private void showProgress(boolean show) {

        mProgressContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called by ResultsHeaderAdapter when a race header is tapped; a null or empty URL does
     * nothing.
     */
    @Override
    public void onClick(String url) {
        if (StringUtil.isNotNullOrEmpty(url)) {
            CustomTabWrapper.getInstance().openTab(getActivity(), url, getResources().getColor(R.color.colorPrimary));
        }
    }

}
