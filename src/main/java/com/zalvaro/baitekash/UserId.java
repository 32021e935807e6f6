/*
 * Attaches a document id to a model and returns the model as the caller's subtype, so calls can be
 * chained.
 */
package com.zalvaro.baitekash;

import android.support.annotation.NonNull;

public class UserId {

    public String userId;
    public <T extends UserId> T withId(@NonNull final String id){
        this.userId = id;

        return (T) this;
    }
}
