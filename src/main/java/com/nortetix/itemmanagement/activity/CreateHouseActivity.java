/*
 * Creates a house: it supplies the house title and event 5 to CreateNameActivity and sends the
 * name through CreateHouseRequest, passing success to onCreated and any error message to
 * onCreateFailed.
 */
package com.nortetix.itemmanagement.activity;

import app.api.request.CreateHouseRequest;

import com.nortetix.itemmanagement.R;

public class CreateHouseActivity extends CreateNameActivity {

    @Override
    public int getTitleRes() {
        return R.string.create_house;
    }

    @Override
    public int getCreatedEvent() {
        return 5;
    }

    @Override
    public void create(String userId, String name) {
        new CreateHouseRequest(this, new CreateHouseRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                onCreated();
            }

            @Override
            public void onError(int code, String msg, String response) {
                onCreateFailed(msg);
            }
        }).createHouse(userId, name);
    }
}
