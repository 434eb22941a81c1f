/*
 * Declares the server endpoints as a Retrofit service. Every method is a POST whose request object
 * is serialized to the JSON body by the Gson converter that ApiClient installs. The paths have no
 * leading slash, so Retrofit resolves them under the base URL's path, which is why ApiClient ends
 * the base URL with "/". Methods that return Observable send their request when subscribed and
 * deliver the result through RxJava. Methods that return Call send nothing until the caller calls
 * execute or enqueue. Two methods post to the same path and differ only in the class the response
 * is parsed into.
 */
package com.renvanor.infoplay.network;

import com.renvanor.infoplay.log.SaveDeviceInfoRequest;
import com.renvanor.infoplay.request.ActivityRequest;
import com.renvanor.infoplay.request.ConfigurationRequest;
import com.renvanor.infoplay.request.ExpositionAudienceRequest;
import com.renvanor.infoplay.request.ExpositionOverviewRequest;
import com.renvanor.infoplay.request.ExpositionTypesRequest;
import com.renvanor.infoplay.request.FindEmployeeRequest;
import com.renvanor.infoplay.request.FindInfoPlayLogsRequest;
import com.renvanor.infoplay.request.GetCustomDataRequest;
import com.renvanor.infoplay.request.GetInfoPlayCustomFieldsRequest;
import com.renvanor.infoplay.request.InfraRequest;
import com.renvanor.infoplay.request.ListExpositionRequest;
import com.renvanor.infoplay.request.LoginRequest;
import com.renvanor.infoplay.request.ReservRequest;
import com.renvanor.infoplay.request.ZoneRequest;
import com.renvanor.infoplay.response.ConfigurationResponse;
import com.renvanor.infoplay.response.ExpositionAudienceResponse;
import com.renvanor.infoplay.response.ExpositionOverviewResponse;
import com.renvanor.infoplay.response.ExpositionTypeResponse;
import com.renvanor.infoplay.response.FindEmployeeResponse;
import com.renvanor.infoplay.response.FindInfoPlayLogsResponse;
import com.renvanor.infoplay.response.FindReservationResponse;
import com.renvanor.infoplay.response.GetCustomDataResponse;
import com.renvanor.infoplay.response.GetInfoPlayCustomFieldsResponse;
import com.renvanor.infoplay.response.ListActivityResponse;
import com.renvanor.infoplay.response.ListExpositionResponse;
import com.renvanor.infoplay.response.ListInfrastructuresResponse;
import com.renvanor.infoplay.response.LogDeviceInfoResponse;
import com.renvanor.infoplay.response.LoginResponse;
import com.renvanor.infoplay.response.ZoneReaderResponse;
import com.renvanor.infoplay.response.expositionnew.ListExpositionResponseNew;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    // for NEW API
    @POST("Expositions/FindExpositions")
    Observable<ListExpositionResponseNew> findExpositionsNew(@Body ListExpositionRequest listExpositionRequest);

    /**
     * Returns an Observable: nothing is sent until it is subscribed, and a new request goes out on
     * each subscription.
     */
    @POST("Subscriptions/GetInfoPlayCustomData")
    Observable<GetCustomDataResponse> getInfoPlayCustomData(@Body GetCustomDataRequest getCustomDataRequest);



    /**
     * Posts the same request to the same path as findExpositionsNew but maps the JSON onto
     * ListExpositionResponse. By default Gson ignores fields the target class does not declare, so
     * the two methods can read different parts of one reply.
     */
    @POST("Expositions/FindExpositions")
    Observable<ListExpositionResponse> findExpositions(@Body ListExpositionRequest listExpositionRequest);

    /**
     * Gives the zone list as an Observable, so errors from the network or from parsing arrive
     * through onError rather than being thrown.
     */
    @POST("General/FindAccessZones")
    Observable<ZoneReaderResponse> findAccessZones(@Body ZoneRequest zoneRequest);

    @POST("Expositions/ListExpositionTypes")
    Observable<ExpositionTypeResponse> listExpositionTypes(@Body ExpositionTypesRequest expositionTypesRequest);

    /**
     * A Call type, so the caller chooses whether to execute it synchronously or enqueue it; each
     * Call object can be run only once.
     */
    @POST("General/FindEmployees")
    Call<FindEmployeeResponse> findEmployees(@Body FindEmployeeRequest findEmployeeRequest);

    @POST("Reservations/ListInfrastructures")
    Observable<ListInfrastructuresResponse> listInfrastructures(@Body InfraRequest infraRequest);

    @POST("Subscriptions/GetInfoPlayCustomFields")
    Observable<GetInfoPlayCustomFieldsResponse> getInfoPlayCustomFields(@Body GetInfoPlayCustomFieldsRequest infoPlayCustomFieldsRequest);

    /**
     * A Call as well, so it needs execute or enqueue. The day to look up is carried in the request
     * body, not in the path.
     */
    @POST("Expositions/FindExpositionOverviewByDay")
    Call<ExpositionOverviewResponse> findExpositionOverviewByDay(@Body ExpositionOverviewRequest expositionOverviewRequest);

    @POST("Expositions/ListAudiences")
    Observable<ExpositionAudienceResponse> listAudiences(@Body ExpositionAudienceRequest expositionAudienceRequest);

    // Logger service
    @POST("Subscriptions/FindInfoPlayLogs")
    Observable<FindInfoPlayLogsResponse> findInfoPlayLogs(@Body FindInfoPlayLogsRequest findInfoPlayLogsRequest);

    /**
     * Retrofit applies the Content-Type header argument to the request body, so the caller sets
     * the body's media type on each call instead of using the converter's JSON default. This path
     * is also resolved under the same base URL as the other methods.
     */
    @POST("RCX-PrivateApp-portlet/rest/mymessage/saveuserappinfowithfile")
    Call<LogDeviceInfoResponse> saveUserAppInfoWithFile(
        @Header("Content-Type") String bodyContentType,
        @Body SaveDeviceInfoRequest logDeviceInfoRequest);

    @POST("Reservations/FindReservations")
    Observable<FindReservationResponse> findReservations(@Body ReservRequest reservRequest);

    /**
     * Login is a Call, so the caller gets the whole Response, including HTTP status and error
     * body, before deciding whether authentication succeeded.
     */
    @POST("General/AuthenticateEmployee")
    Call<LoginResponse> authenticateEmployee(@Body LoginRequest loginRequest);

    @POST("Reservations/ListReservationActivities")
    Observable<ListActivityResponse> listReservationActivities(@Body ActivityRequest activityRequest);

    /**
     * A Call as well. The request body carries a ConfigurationRequest even though the method only
     * asks for the current version.
     */
    @POST("General/GetCurrentWsdlVersion")
    Call<ConfigurationResponse> getCurrentWsdlVersion(@Body ConfigurationRequest newConfigurationRequest);

}
