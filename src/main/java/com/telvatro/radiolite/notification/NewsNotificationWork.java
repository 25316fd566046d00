/*
 * A Worker that displays a news notification from a JSON string. The string is stored in the work
 * input under "key_value", parsed into a NewsPayload with Gson, and shown through
 * NotificationFactory.
 */
package com.telvatro.radiolite.notification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.radio.util.NotificationFactory;

import com.google.gson.Gson;

import com.telvatro.radiolite.notification.news.NewsPayload;

public class NewsNotificationWork extends Worker {
    public NewsNotificationWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Writes the payload under the same key that doWork reads, so the two must be changed
     * together.
     */
    static Data buildInputData(String data){
        Data.Builder builder = new Data.Builder();
        builder.putString("key_value", data);

        return builder.build();
    }

    @NonNull
    @Override
    public Result doWork() {
        String data = getInputData().getString("key_value");
        Gson gson = new Gson();
        NewsPayload dto = gson.fromJson(data, NewsPayload.class);
        NotificationFactory.showNewsNotification(getApplicationContext(), dto);

        // Success is returned once the notification call completes, so WorkManager never retries
        // this request.
        return Result.success();
    }
}
