/*
 * Fetches the public lesson room list from the server and shows it in a RecyclerView.
 * onViewCreated builds a JSON object with a version, the stored user id, a keyword and a timer
 * value. It sends that object as the single form field "param" through OkHttpManager. On success
 * it wraps the parsed OpenClassListBean's rv list in an OpenClassLiveAdapter. onCreateView
 * inflates the layout directly.
 */
package com.dormerel.examinationjapanese.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormerel.examinationjapanese.Constant;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.find.openclass.OpenClassLiveAdapter;
import com.dormerel.examinationjapanese.base.BaseFragment;
import com.dormerel.examinationjapanese.model.OpenClassListBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_open)
public class FragmentOpen extends BaseFragment {
    @ViewInject(R.id.rv_lesson_open)
    private RecyclerView recyclerView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JSONObject jsonParams = new JSONObject();
        String uid = SharedPreferencesUtils.getUid(getActivity());
        Map<String, String> params = new HashMap<>();
        // JSONObject.put with a null value removes the key instead of throwing, so a missing uid
        // just drops "uid" from the request; the catch only logs.
        try {
            jsonParams.put("ver", 1);
            jsonParams.put("uid", uid);
            jsonParams.put("keyword", "KEYWORD_PLACEHOLDER");
            jsonParams.put("timer", 111111);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object is serialized into one string under the key "param" rather than
        // sent as separate form fields.
        params.put("param", jsonParams.toString());
        OkHttpManager.getInstance().postRequest(Constant.postGetPublicLessonRoomData, new LoadCallBack<OpenClassListBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, OpenClassListBean s) {
                OpenClassLiveAdapter openClassLiveAdapter = new OpenClassLiveAdapter(getActivity(), s.getRv(), SharedPreferencesUtils.getUid(getActivity()));
                recyclerView.setAdapter(openClassLiveAdapter);
            }

            // Failures are ignored, so the RecyclerView keeps no adapter and nothing is shown.
            @Override
            protected void onError(Call call, int errorCode, Exception e) {

            }
        }, params, getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_open, null);
        return view;
    }
}
