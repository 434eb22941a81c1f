/*
 * Assembles request objects for the web service, each pairing one shared ServiceContext with the
 * search criteria, include flags and paging it needs. The context is built lazily by
 * ensureServiceContext from stored preferences the first time a builder needs it, unless
 * setServiceContext has already set it. It is then reused by every later request. Date-bounded
 * requests run from the current moment to 23:59:59 of the same day in the device's default time
 * zone.
 */
package com.renvanor.infoplay.manager;

import android.content.Context;
import android.util.Log;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.ActivityIncludes;
import com.renvanor.infoplay.entities.Credentials;
import com.renvanor.infoplay.entities.ExpositionIncludes;
import com.renvanor.infoplay.entities.FindEmployeeIncludes;
import com.renvanor.infoplay.entities.InfraIncludes;
import com.renvanor.infoplay.entities.Paging;
import com.renvanor.infoplay.entities.ReservIncludes;
import com.renvanor.infoplay.entities.ServiceContext;
import com.renvanor.infoplay.entities.ZoneIncludes;
import com.renvanor.infoplay.log.DeviceInfoValues;
import com.renvanor.infoplay.log.SaveDeviceInfoRequest;
import com.renvanor.infoplay.request.ActivityRequest;
import com.renvanor.infoplay.request.ActivitySearchCriteria;
import com.renvanor.infoplay.request.CustomDataSearchCriteria;
import com.renvanor.infoplay.request.EmployeeSearchCriteria;
import com.renvanor.infoplay.request.ExpositionAudienceRequest;
import com.renvanor.infoplay.request.ExpositionOverviewRequest;
import com.renvanor.infoplay.request.ExpositionOverviewSearchCriteria;
import com.renvanor.infoplay.request.ExpositionSearchCriteria;
import com.renvanor.infoplay.request.ExpositionTypeSearchCriteria;
import com.renvanor.infoplay.request.ExpositionTypesRequest;
import com.renvanor.infoplay.request.FindEmployeeRequest;
import com.renvanor.infoplay.request.GetCustomDataRequest;
import com.renvanor.infoplay.request.GetInfoPlayCustomFieldsRequest;
import com.renvanor.infoplay.request.InfraRequest;
import com.renvanor.infoplay.request.InfraSearchCriteria;
import com.renvanor.infoplay.request.ListExpositionRequest;
import com.renvanor.infoplay.request.LoginRequest;
import com.renvanor.infoplay.request.ReservRequest;
import com.renvanor.infoplay.request.ReservSearchCriteria;
import com.renvanor.infoplay.request.ZoneCriteria;
import com.renvanor.infoplay.request.ZoneRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Manager {

    /**
     * Built eagerly, and the constructor is implicit, so ensureServiceContext's getInstance call
     * always targets this same object.
     */
    private static Manager instance = new Manager();

    public static Manager getInstance() {
        return instance;
    }

    /**
     * Shared by every request built afterwards; replacing it affects only requests built later.
     */
    private ServiceContext serviceContext;

    public ActivityRequest buildActivityRequest() {
        final ActivityIncludes includes = new ActivityIncludes(true, false, false, false);
        final Paging paging = new Paging(0, 1000);
        final ActivitySearchCriteria searchCriteria = new ActivitySearchCriteria();
        searchCriteria.setIncludes(includes);
        searchCriteria.setPaging(paging);
        ensureServiceContext();
        ActivityRequest request = new ActivityRequest(this.serviceContext, searchCriteria);
        return request;
    }

    ExpositionAudienceRequest buildExpositionAudienceRequest() {
        ensureServiceContext();
        ExpositionAudienceRequest request = new ExpositionAudienceRequest(this.serviceContext);
        return request;
    }

    public GetCustomDataRequest buildCustomDataRequest(String entityId) {
        CustomDataSearchCriteria searchCriteria = new CustomDataSearchCriteria();
        searchCriteria.setSubjectId(entityId);
        ensureServiceContext();
        GetCustomDataRequest request = new GetCustomDataRequest(this.serviceContext, searchCriteria);
        return request;
    }

    /**
     * The only builder that does not attach the service context.
     */
    public SaveDeviceInfoRequest buildSaveDeviceInfoRequest(DeviceInfoValues values) {
        return new SaveDeviceInfoRequest(values);
    }

    /**
     * A call at 09:30:15 gives a start of that day at 09:30:15 and an end of that day at 23:59:59.
     * The pattern drops milliseconds, so the 999 set by endOfDay does not appear.
     */
    public ExpositionOverviewRequest buildExpositionOverviewRequest(Context context, String expoId) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        ExpositionOverviewSearchCriteria searchCriteria = new ExpositionOverviewSearchCriteria();
        ExpositionOverviewSearchCriteria.Includes includes = new ExpositionOverviewSearchCriteria.Includes();
        includes.setPricing(true);
        searchCriteria.setIncludes(includes);
        searchCriteria.setExpositionId(expoId);
        searchCriteria.setStartTime(dateFormatter.format(calendar.getTime()));
        searchCriteria.setEndTime(dateFormatter.format(endOfDay(calendar.getTime())));
        ensureServiceContext();
        ExpositionOverviewRequest request = new ExpositionOverviewRequest(this.serviceContext, searchCriteria);
        return request;
    }

    ListExpositionRequest buildListExpositionRequest(Context context) {
        final ExpositionIncludes includes = new ExpositionIncludes(false, false, false, false, false, false, false, false, false, false, false);
        final Paging paging = new Paging(0, 1000);
        final ExpositionSearchCriteria searchCriteria = new ExpositionSearchCriteria();
        searchCriteria.setIncludes(includes);
        searchCriteria.setPaging(paging);

        // Filters are read from the saved user selections. A null or empty list leaves that
        // criterion unset, so the listing is not narrowed by it.
        ArrayList<String> selectedAudienceIds = InfoTypeDataManager.getInstance(context).getSelectedAudienceIds();
        ArrayList<String> selectedExpositionTypeIds = InfoTypeDataManager.getInstance(context).getSelectedExpositionTypeIds();

        if (selectedAudienceIds != null && selectedAudienceIds.size() > 0) {
            searchCriteria.setAudienceIds(selectedAudienceIds);
        }
        if (selectedExpositionTypeIds != null && selectedExpositionTypeIds.size() > 0) {
            searchCriteria.setExpositionTypeIds(selectedExpositionTypeIds);
        }
        ensureServiceContext();
        ListExpositionRequest request = new ListExpositionRequest(this.serviceContext, searchCriteria);
        return request;
    }

    public ExpositionTypesRequest buildExpositionTypesRequest() {
        final ExpositionTypeSearchCriteria searchCriteria = new ExpositionTypeSearchCriteria();
        final ExpositionTypeSearchCriteria.Includes includes = new ExpositionTypeSearchCriteria.Includes(false, false);
        final Paging paging = new Paging(0, 1000);
        searchCriteria.setIncludes(includes);
        searchCriteria.setPaging(paging);
        ensureServiceContext();
        ExpositionTypesRequest request = new ExpositionTypesRequest(this.serviceContext, searchCriteria);
        return request;
    }

    public FindEmployeeRequest buildFindEmployeeRequest(String filter) {
        final FindEmployeeIncludes includes = new FindEmployeeIncludes();
        // Images are requested only when a specific id is given. A null filter also sets a null
        // id, so the search is not limited to one employee.
        if (filter == null) {
            includes.setIncludeImage(false);
        } else
            includes.setIncludeImage(true);
        includes.setIncludeImageSpecified(true);
        final Paging paging = new Paging(0, 1000);
        final EmployeeSearchCriteria searchCriteria = new EmployeeSearchCriteria();
        searchCriteria.setId(filter);
        searchCriteria.setIncludes(includes);
        searchCriteria.setPaging(paging);
        ensureServiceContext();
        FindEmployeeRequest request = new FindEmployeeRequest(this.serviceContext, searchCriteria);
        return request;
    }

    public GetInfoPlayCustomFieldsRequest buildInfoPlayCustomFieldsRequest() {
        ensureServiceContext();
        GetInfoPlayCustomFieldsRequest request = new GetInfoPlayCustomFieldsRequest(this.serviceContext);
        return request;
    }

    public InfraRequest buildInfraRequest() {
        final InfraIncludes includes = new InfraIncludes(true, true);
        final Paging paging = new Paging(0, 1000);
        final InfraSearchCriteria searchCriteria = new InfraSearchCriteria();
        searchCriteria.setIncludes(includes);
        searchCriteria.setPaging(paging);
        ensureServiceContext();
        InfraRequest request = new InfraRequest(this.serviceContext, searchCriteria);
        return request;
    }


    public LoginRequest buildLoginRequest(String user, String password) {
        final Credentials credentials = new Credentials();
        credentials.setUsername(user);
        credentials.setPassword(password);
        final LoginRequest request = new LoginRequest();
        ensureServiceContext();
        // LoginRequest is filled through setters instead of a constructor, but it still needs the
        // context ensured first.
        request.setContext(this.serviceContext);
        request.setCredentials(credentials);
        return request;
    }

    public ReservRequest buildReservRequest(boolean includeUsers) {
        // Only the first include flag varies with the caller; every other flag is fixed for this
        // request.
        final ReservIncludes includes = new ReservIncludes(includeUsers,
                true, true, true, false,
                true, true, true, true, false, false,
                false, false, false,
                true, true, true);
        final Paging paging = new Paging(0, 1000);
        final ReservSearchCriteria searchCriteria = new ReservSearchCriteria();
        searchCriteria.setIncludes(includes);
        searchCriteria.setPaging(paging);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // The start is the current moment, copied into a new Date. The end is the same day's last
        // millisecond before formatting trims it to 23:59:59.
        searchCriteria.setFrom(dateFormatter.format(copyDate(calendar.getTime())));
        searchCriteria.setTo(dateFormatter.format(endOfDay(calendar.getTime())));
        Log.d("Manager_TAG", "buildReservRequest: ");
        ensureServiceContext();
        ReservRequest request = new ReservRequest(this.serviceContext, searchCriteria);
        return request;
    }

    /**
     * Returns a separate Date for the same instant, built through Calendar.
     */
    private Date copyDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.getTime();
    }

    /**
     * Keeps the date fields in the default time zone and moves the time to 23:59:59.999.
     */
    private Date endOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    public ZoneRequest buildZoneRequest() {
        final ZoneIncludes zoneIncludes = new ZoneIncludes(true, false, true, true);
        final ZoneCriteria zoneCriteria = new ZoneCriteria();
        zoneCriteria.setIncludes(zoneIncludes);
        ensureServiceContext();
        ZoneRequest request = new ZoneRequest(this.serviceContext, zoneCriteria);
        return request;
    }

    public ServiceContext getServiceContext() {
        return this.serviceContext;
    }

    /**
     * Replaces the shared context. ensureServiceContext still overwrites its origin on the next
     * build.
     */
    public void setServiceContext(String url, String shopId, String origin, String version) {
        this.serviceContext = new ServiceContext(url, shopId, origin, version);
    }

    /**
     * When creation succeeds, the fields come from preferences; the server address falls back to a
     * resource default and the shop id and version fall back to empty strings. The origin is
     * forced to "Desktop" on every call, even for a context set from outside. Any exception is
     * printed and swallowed, so if the context is still null the builder goes on and passes null
     * into the request.
     */
    private void ensureServiceContext() {
        try {
            if (serviceContext == null) {
                String serverAddress = Prefs.getStringOrDefault(AppController.getContext().getString(R.string.ups_service_url), AppController.getContext().getString(R.string.debug_server_address));
                String shopId = Prefs.getStringOrDefault(AppController.getContext().getString(R.string.shop_id), "");
                String serviceVersion = Prefs.getStringOrDefault(AppController.getContext().getString(R.string.service_version), "");
                getInstance().setServiceContext(serverAddress, shopId, "Desktop", serviceVersion);
            }
            this.serviceContext.origin = "Desktop";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
