package com.jalvibex.library.serverapi;

import com.jalvibex.library.serverapi.data.CreateIssueRequest;
import com.jalvibex.library.serverapi.data.CreateIssueResponse;
import com.jalvibex.library.serverapi.data.CreateSessionRequest;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface JalvibexService {
    @POST("session")
    Call<CreateSessionResponse> createSession(@Body CreateSessionRequest request);

    @POST("issue")
    Call<CreateIssueResponse> createIssueStep1(@Body CreateIssueRequest request);
}
