/*
 * Creates a source: it supplies the create_from title and event 9 to CreateNameActivity and sends
 * the name through FromCreateRequest, passing success to onCreated and any error message to
 * onCreateFailed.
 */
package com.nortetix.itemmanagement.activity;

import app.api.request.FromCreateRequest;

import com.nortetix.itemmanagement.R;

public class CreateFromActivity extends CreateNameActivity {

    @Override
    public int getTitleRes() {
        return R.string.create_from;
    }

    @Override
    public int getCreatedEvent() {
        return 9;
    }

    @Override
    public void create(String userId, String name) {
        new FromCreateRequest(this, new FromCreateRequest.FromCreateCallback() {
            @Override
            public void onSuccess(String rawJson) {
                onCreated();
            }

            @Override
            public void onError(int code, String msg, String rawJson) {
                onCreateFailed(msg);
            }
        }).createFrom(userId, name);
    }
}
