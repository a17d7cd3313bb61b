/*
 * Shows a vertical list of knowledge entries fetched from the server for the logged-in user, and
 * opens a detail screen for a tapped entry. onCreateView shows a blocking progress dialog, wires
 * up the list in init and then starts the request in callAPI. The callback dismisses the dialog
 * and either builds an adapter over the returned results or shows an alert and closes the screen.
 * mResultList is shared between the callback, which replaces it, and the tap listener, which reads
 * the id at the tapped position.
 */
package com.ralnetor.asphodelpsgk.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.adapter.KnowledgeBankAdapter;
import com.ralnetor.asphodelpsgk.model.KnowledgeBean;
import com.ralnetor.asphodelpsgk.utility.RecyclerItemClickListener;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnowledgeBankFragment extends Fragment {

    String TAG = getClass().getName();
    private KnowledgeBankAdapter knowledgeBankAdapter;
    private ProgressDialog progress;
    private RecyclerView knowledgeList;
    /**
     * Holds the entries the adapter shows. A successful response replaces it as a whole, so the
     * tap handler reads the same list the adapter was built from.
     */
    ArrayList<KnowledgeBean.ResultBean> mResultList = new ArrayList<>();
    private Request apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_bank, container, false);



        // The dialog is shown before the request starts and is dismissed in either callback, so it
        // stays up for the whole network round trip.
        progress = ProgressDialog.show(getActivity(), "Loading", "Please wait..", true);
        init(view);
        callAPI();
        return view;
    }

    private void init(View view) {
        // Creates the Retrofit proxy here because callAPI uses it straight after init returns.
        apiService = ApiClient.getClient().create(Request.class);
        knowledgeList = view.findViewById(R.id.knowledgeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        knowledgeList.setLayoutManager(linearLayoutManager);

        // The RecyclerView's touch listener catches taps, not the adapter; the position it reports
        // is used as an index into mResultList.
        knowledgeList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String knowledgeId = mResultList.get(position).getId();
                Log.e(TAG, "knowledgeId " + knowledgeId);

                openKnowledgeDetail(knowledgeId);

            }
        }));
    }

    /**
     * Opens KnowledgeDetailFragment, which reads the entry id from its "id" argument, so the two
     * fragments must use the same key.
     */
    private void openKnowledgeDetail(String id) {
        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = new KnowledgeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.frame, fragment);
        // Putting the transaction on the back stack lets Back return to this list instead of
        // leaving the frame's previous content replaced for good.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void callAPI() {
        String loginId = Utils.getSharedPrefLoginID(getActivity());
        Log.e(TAG, "loginId " + loginId);
        // Asks for action "Knowledge" for this login ID; the call runs asynchronously and Retrofit
        // delivers the callbacks on the main thread, so they can touch views.
        apiService.getKnowledge("Knowledge", loginId).enqueue(new Callback<KnowledgeBean>() {
            @Override
            public void onResponse(Call<KnowledgeBean> call, Response<KnowledgeBean> response) {
                progress.dismiss();
                Log.e(TAG, "response " + response);
                // Only a status of 1 counts as success; any other value, or no body (an HTTP
                // error), clears the list, shows the no-record alert and closes this screen.
                if (response.body() != null && response.body().getStatus() == 1) {
                    mResultList = response.body().getResult();
                    knowledgeBankAdapter = new KnowledgeBankAdapter(getActivity(), mResultList);
                    knowledgeList.setAdapter(knowledgeBankAdapter);
                } else {
                    mResultList.clear();
                    Utils.DisplayAlert(getActivity(), Utils.no_recored, false);
                    Utils.closeFragment(getActivity());
                }
            }

            @Override
            public void onFailure(Call<KnowledgeBean> call, Throwable t) {
                progress.dismiss();
                t.printStackTrace();
                // A transport failure, where there is no response at all, shows a different alert
                // from an empty or unsuccessful result, then also closes the screen.
                Utils.DisplayAlert(getActivity(), Utils.not_process, false);
                Utils.closeFragment(getActivity());
            }
        });
    }
}
