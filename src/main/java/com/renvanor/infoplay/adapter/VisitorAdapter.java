/*
 * Shows visit records in a RecyclerView, either as compact list rows or as grid cards, with each
 * field shown or hidden by stored preferences. The constructor reads the visibility flags once and
 * picks the item layout, the permitted and denied backgrounds, and the hiding mode from compact,
 * the view mode and the theme. onBindViewHolder reads the view mode again on every bind, fills the
 * row through bindStandardData or bindCustomData, and then applies the access state. Profile
 * pictures come from one local file or from a service URL loaded with Glide, with the name's
 * initial as a fallback. Custom mode takes its text from the visit's custom-data JSON, using field
 * names stored in preferences.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.VisInfoResult;
import com.renvanor.infoplay.enums.Numbers;
import com.renvanor.infoplay.enums.ProfileValue;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.ItemHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder see the caller's list as
     * it is at the time of the call.
     */
    private List<VisInfoResult> visits;
    /**
     * Read from Prefs once in the constructor, each defaulting to true when unset. The plain flags
     * drive bindStandardData and the showCustom flags drive bindCustomData, so a preference change
     * takes effect only in a new adapter.
     */
    private boolean showProfileImage, showName, showMembership, showGender, showAge, showCustomProfile, showCustomName, showCustomAge, showCustomGender, showCustomMembership, showCustomReader, compact;
    /**
     * Fixed in the constructor. hiddenVisibility is GONE for compact rows, so the hidden denied
     * labels take no space, and INVISIBLE for grid cards, so each card keeps its size.
     */
    private int layoutResId, validBackgroundRes, invalidBackgroundRes, hiddenVisibility;

    public VisitorAdapter(Context ctx, List<VisInfoResult> visits, boolean compact) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.visits = visits;

        this.showProfileImage = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_visitor_profile_picture_visible), true);
        this.showName = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_visitor_visitor_name_visible), true);
        this.showMembership = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_visitor_membership_visible), true);
        this.showGender = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_visitor_gender_visible), true);
        this.showAge = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_visitor_age_visible), true);

        this.showCustomName = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_custom_field_visitor_name_visible), true);
        this.showCustomGender = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_custom_field_gender_visible), true);
        this.showCustomAge = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_custom_field_age_visible), true);
        this.showCustomMembership = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_custom_field_membership_visible), true);
        this.showCustomProfile = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_custom_field_profile_picture_visible), true);
        this.showCustomReader = Prefs.getBoolean(context.getResources().getString(R.string.entity_display_custom_field_reader_name_visible), true);



        this.compact = compact;
        // list layouts in compact mode, grid layouts otherwise
        if (compact) {
            // The choice between the standard and custom row layout is fixed here, while
            // onBindViewHolder asks getViewMode again on every bind to choose which binder fills
            // the row.
            layoutResId = getViewMode() == Global.VIEW_MODE_STANDARD ? R.layout.visitor_list_item :
                    R.layout.visitor_list_item_custom;
        } else {
            layoutResId = getLayoutResForColumns();
        }

        // An unset theme counts as Theme_Regal_Blue_Light's value. Any value at or above it gets
        // the white row or light card, and any lower value gets the dark variant.
        int theme = Prefs.getIntOrDefault(ctx.getResources().getString(R.string.pref_key_theme),
                ThemeOptions.Theme_Regal_Blue_Light.getValue());

        if (compact) {
            if (theme >= ThemeOptions.Theme_Regal_Blue_Light.getValue()) {
                validBackgroundRes = R.color.white;
            } else
                validBackgroundRes = R.color.visitor_row_dark;
            invalidBackgroundRes = R.drawable.visitor_row_invalid;
            hiddenVisibility = View.GONE;
        } else {
            if (theme >= ThemeOptions.Theme_Regal_Blue_Light.getValue()) {
                validBackgroundRes = R.drawable.visitor_card_valid_light;
            } else
                validBackgroundRes = R.drawable.visitor_card_valid_dark;
            invalidBackgroundRes = R.drawable.visitor_card_invalid;
            hiddenVisibility = View.INVISIBLE;

        }
    }

    private int getViewMode() {
        // True, which is also the default when unset, means standard mode. Only an explicit false
        // selects custom mode.
        if (Prefs.getBoolean(context.getResources().getString(R.string.entity_display_default_field_enabled), true)) {
            return Global.VIEW_MODE_STANDARD;
        }
        return Global.VIEW_MODE_CUSTOM;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself, while parent
        // still supplies the layout params.
        View v = inflater.inflate(layoutResId, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final VisInfoResult result = visits.get(position);

        if (getViewMode() == Global.VIEW_MODE_STANDARD)
            bindStandardData(result, holder);
        else
            bindCustomData(result, holder);


        // A visit counts as permitted when either flag is Boolean true. A null flag counts as
        // false, so a record with both flags null is shown as denied.
        if ((result.getValidEntry() != null && result.getValidEntry()) ||
                (result.getActivation() != null && result.getActivation())) {
            holder.txtInvalid.setVisibility(hiddenVisibility);
            holder.tvAccessDenied.setVisibility(hiddenVisibility);
            holder.rootLayout.setBackgroundResource(validBackgroundRes);
            // Only compact rows toggle the footer. It is looked up with findViewById and can be
            // null in layouts that lack it.
            if (compact) {
                holder.footer.setVisibility(View.VISIBLE);
            }
        } else {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            long currentTime = calendar.getTime().getTime();

            long visitTime = result.getCurrentTime().getTime();

            long diffInMS = currentTime - visitTime;

            long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMS);

            holder.txtInvalid.setVisibility(View.VISIBLE);
            // Shows the stored event message, or the access_denied string when no message is
            // stored.
            holder.txtInvalid.setText(Prefs.getStringOrDefault(
                    context.getResources().getString(R.string.event_msg),
                    context.getResources().getString(R.string.access_denied)));

            holder.tvAccessDenied.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundResource(invalidBackgroundRes);

            if (compact) {
                holder.footer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the row from the visit's visitor, subscription and reader objects. Every optional
     * field is set explicitly to VISIBLE or GONE on each bind, because a recycled holder keeps the
     * visibility left by the previous row.
     */
    private void bindStandardData(final VisInfoResult result, ItemHolder holder) {
        if (showName) {
            String name = getFullName(result);

            holder.txtName.setVisibility(View.VISIBLE);
            // Trimmed because getFullName can end with a space, for example with a first name and
            // an empty last name.
            holder.txtName.setText(name.trim());
        } else {
            holder.txtName.setVisibility(View.GONE);
        }
        if (showMembership) {
            holder.txtMembership.setVisibility(View.VISIBLE);
            holder.txtMembership.setText(result.getSubscription().getName());

            // membershipLayout exists only in some layouts, so it is null-checked here and in
            // bindCustomData.
            if (holder.membershipLayout != null) {
                holder.membershipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.txtMembership.setVisibility(View.GONE);

            if (holder.membershipLayout != null) {
                holder.membershipLayout.setVisibility(View.GONE);
            }
        }
        // getGenderLabel maps code 1 to the short female string and code 0 to "M". Code 2 and any
        // other code give null, which is shown below as "--".
        String gender = getGenderLabel(result.getVisitor().getGender());

        if (showGender) {
            if (gender != null) {
                // Grid cards prefix the label. Code 0 shows as the label_gender text followed by "
                // - M", while compact rows show only "M".
                if (!compact) {
                    String str = context.getString(R.string.label_gender) + " - " + gender;
                    gender = str;
                }
                holder.txtGender.setText(gender);
            } else {
                String gen = "--";
                if (!compact) {
                    String str = AppController.getResourceString(R.string.label_gender) + " - " + gen;
                    gen = str;
                }
                holder.txtGender.setText(gen);
            }
            holder.txtGender.setVisibility(View.VISIBLE);
        } else {
            holder.txtGender.setVisibility(View.GONE);
        }
        //Enable Extract Age
        String birthDate = Utility.formatDateSlash(result.getVisitor().getDateOfBirth());
        if (showAge) {
            // A null or empty formatted date shows "--", with the age label prefixed in grid mode.
            if (birthDate != null && birthDate.length() > 0) {
                String age = String.valueOf(Utility.calculateAge(result.getVisitor().getDateOfBirth()));
                if (!compact) {
                    String str = context.getString(R.string.label_age) + " - " + age;
                    age = str;
                }
                holder.txtAge.setText(age);
            } else {
                String unknown = "--";
                if (!compact) {
                    String str = AppController.getResourceString(R.string.label_age) + " - " + unknown;
                    unknown = str;
                }
                holder.txtAge.setText(unknown);
            }
            holder.txtAge.setVisibility(View.VISIBLE);
        } else
            holder.txtAge.setVisibility(View.GONE);


        // Reader and time are always filled in standard mode, with no preference controlling their
        // visibility.
        holder.txtReader.setText(result.getReader().getName());
        holder.txtDateTime.setText(Utility.formatDateTime(result.getCreationDate()));
        if (showProfileImage) {
            if (holder.profileContainer != null) {
                holder.profileContainer.setVisibility(View.VISIBLE);

            }
            // getProfileSource reads Prefs on every call. CUSTOM_PICTURE loads the one device file
            // for every row, VISITOR uses the visitor id, and any other value falls through to the
            // article branch.
            if (getProfileSource() == ProfileValue.CUSTOM_PICTURE.getValue()) {
                loadLocalProfileImage(getFullName(result), holder.imgProfile, holder.txtNameInitial);
            } else {
                final String fullName = getFullName(result);
                String mode, token;

                if (getProfileSource() == ProfileValue.VISITOR.getValue()) {
                    mode = Global.PROFILE_IMAGE_VISITOR;
                    token = result.getVisitor().getId();
                } else {
                    mode = Global.PROFILE_IMAGE_ARTICLE;
                    // Article images use the article id plus "/0" as the token. Article id 42
                    // gives a URL ending in "/<mode>/<shopId>/42/0".
                    token = result.getSubscription().getArticleId() + "/0";
                }
                String imageUrl = buildProfileImageUrl(mode, token);

                holder.txtNameInitial.setText(fullName.isEmpty() ? "" : String.valueOf(fullName.charAt(0)).toUpperCase());
                holder.txtNameInitial.setVisibility(View.VISIBLE);

                // When any part of the URL was null, string concatenation wrote the word "null"
                // into it, so no load is started. Clearing then drops any earlier request still
                // targeting this recycled view.
                if (imageUrl != null && !imageUrl.contains("null")) {
                    Glide.with(context).load(imageUrl).dontAnimate().listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {

                            // A name longer than one character keeps its initial and hides the
                            // image. A name of 0 or 1 characters shows the placeholder drawable
                            // instead. Returning false lets Glide continue its normal failure
                            // handling on the target.
                            if (fullName.length() > 1) {
                                holder.imgProfile.setVisibility(View.GONE);
                                holder.txtNameInitial.setText(String.valueOf(fullName.charAt(0)).toUpperCase());
                            } else {
                                holder.txtNameInitial.setVisibility(View.GONE);
                                holder.imgProfile.setVisibility(View.VISIBLE);
                                holder.imgProfile.setImageResource(R.drawable.ic_profile_placeholder);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            // Returning false lets Glide set the drawable into imgProfile itself.
                            // The listener only switches which of the two views is visible.
                            holder.imgProfile.setVisibility(View.VISIBLE);
                            holder.txtNameInitial.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.imgProfile);
                } else {
                    Glide.with(context).clear(holder.imgProfile);
                }
            }
        } else {
            holder.imgProfile.setVisibility(View.GONE);
            holder.txtNameInitial.setVisibility(View.GONE);
            if (holder.profileContainer != null) {
                holder.profileContainer.setVisibility(View.GONE);
            }
        }
        // The details block is hidden whenever the name is hidden, even if other fields inside it
        // are enabled.
        if (holder.detailsLayout != null) {
            if (!showName) {
                holder.detailsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same profile-picture logic as bindStandardData, but gated by showCustomProfile.
     * Text fields come from getCustomFieldValue, using field names stored in Prefs. When
     * getInfoPlayCustomData is null, only the profile area and the date-time are updated on this
     * bind.
     */
    private void bindCustomData(final VisInfoResult result, ItemHolder holder) {

        if (showCustomProfile) {
            if (holder.profileContainer != null) {
                holder.profileContainer.setVisibility(View.VISIBLE);

            }
            if (getProfileSource() == ProfileValue.CUSTOM_PICTURE.getValue()) {
                loadLocalProfileImage(getFullName(result), holder.imgProfile, holder.txtNameInitial);
            } else {
                final String fullName = getFullName(result);
                String mode, token;

                if (getProfileSource() == ProfileValue.VISITOR.getValue()) {
                    mode = Global.PROFILE_IMAGE_VISITOR;
                    token = result.getVisitor().getId();
                } else {
                    mode = Global.PROFILE_IMAGE_ARTICLE;
                    token = result.getSubscription().getArticleId() + "/0";
                }
                String imageUrl = buildProfileImageUrl(mode, token);

                holder.txtNameInitial.setText(fullName.isEmpty() ? "" : String.valueOf(fullName.charAt(0)).toUpperCase());
                holder.txtNameInitial.setVisibility(View.VISIBLE);

                if (imageUrl != null && !imageUrl.contains("null")) {
                    Glide.with(context).load(imageUrl).dontAnimate().listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {

                            if (fullName.length() > 1) {
                                holder.imgProfile.setVisibility(View.GONE);
                                holder.txtNameInitial.setText(String.valueOf(fullName.charAt(0)).toUpperCase());
                            } else {
                                holder.txtNameInitial.setVisibility(View.GONE);
                                holder.imgProfile.setVisibility(View.VISIBLE);
                                holder.imgProfile.setImageResource(R.drawable.ic_profile_placeholder);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            holder.imgProfile.setVisibility(View.VISIBLE);
                            holder.txtNameInitial.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.imgProfile);
                } else {
                    Glide.with(context).clear(holder.imgProfile);
                }
                // Forced visible right after the load starts, so in custom mode the image view and
                // the initial can both show until a Glide callback runs.
                holder.imgProfile.setVisibility(View.VISIBLE);

            }
        } else {
            holder.imgProfile.setVisibility(View.GONE);
            holder.txtNameInitial.setVisibility(View.GONE);
            if (holder.profileContainer != null) {
                holder.profileContainer.setVisibility(View.GONE);
            }
        }
        holder.txtDateTime.setText(Utility.formatDateTime(result.getCreationDate()));

        if (result.getInfoPlayCustomData() != null) {
            if (showCustomName) {
                holder.txtName.setVisibility(View.VISIBLE);
                // An empty field name, which is the default, leaves the name text as it was.
                // Gender and membership instead fall back to "--", while age and reader also leave
                // their text unchanged.
                String name = Prefs.getStringOrDefault(context.getResources().getString(R.string.entity_display_custom_visitor_name_field), "");
                if (name.length() > 0)
                    holder.txtName.setText(getCustomFieldValue(name, result));
            } else {
                holder.txtName.setVisibility(View.GONE);
            }
            if (showCustomGender) {
                holder.txtGender.setVisibility(View.VISIBLE);
                String gender = Prefs.getStringOrDefault(context.getResources().getString(R.string.entity_display_custom_gender_field), "");
                if (gender.length() > 0)
                    holder.txtGender.setText(getCustomFieldValue(gender, result));
                else
                    holder.txtGender.setText("--");
            } else {
                holder.txtGender.setVisibility(View.GONE);
            }
            if (showCustomAge) {
                holder.txtAge.setVisibility(View.VISIBLE);
                String age = Prefs.getStringOrDefault(context.getResources().getString(R.string.entity_display_custom_age_field), "");
                if (age.length() > 0)
                    holder.txtAge.setText(getCustomFieldValue(age, result));
            } else {
                holder.txtAge.setVisibility(View.GONE);
            }
            if (showCustomMembership) {
                holder.txtMembership.setVisibility(View.VISIBLE);
                String membership = Prefs.getStringOrDefault(context.getResources().getString(R.string.entity_display_custom_membership_field), "");
                if (membership.length() > 0)
                    holder.txtMembership.setText(getCustomFieldValue(membership, result));
                else
                    holder.txtMembership.setText("--");

                if (holder.membershipLayout != null) {
                    holder.membershipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtMembership.setVisibility(View.GONE);
                if (holder.membershipLayout != null) {
                    holder.membershipLayout.setVisibility(View.GONE);
                }
            }

            if (showCustomReader) {
                holder.txtReader.setVisibility(View.VISIBLE);
                String reader = Prefs.getStringOrDefault(context.getResources().getString(R.string.entity_display_custom_reader_name_field), "");
                if (reader.length() > 0)
                    holder.txtReader.setText(getCustomFieldValue(reader, result));
            } else {
                holder.txtReader.setVisibility(View.GONE);
            }
            if (holder.detailsLayout != null) {
                if (!showCustomName) {
                    holder.detailsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the fixed path InfoPlay/profile.jpg under the external storage root, so every row
     * shows the same picture. When the file is absent nothing is changed, and both views keep
     * their current state and content.
     */
    private void loadLocalProfileImage(String fullName, ImageView imgProfile, TextView txtNameInitial) {
        File f = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "profile.jpg");
        if (f.exists()) {
            final TextView infoTxt = txtNameInitial;
            Glide.with(context).load(f).dontAnimate().listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {

                    if (fullName.length() > 1) {
                        imgProfile.setVisibility(View.GONE);
                        infoTxt.setText(String.valueOf(fullName.charAt(0)).toUpperCase());

                    } else {
                        infoTxt.setVisibility(View.GONE);
                        imgProfile.setVisibility(View.VISIBLE);
                        imgProfile.setImageResource(R.drawable.ic_profile_placeholder);
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    imgProfile.setVisibility(View.VISIBLE);
                    infoTxt.setVisibility(View.GONE);

                    return false;
                }
            }).into(imgProfile);
        }
    }

    private int getLayoutResForColumns() {
        // On tablets, a display count equal to Numbers.ONE, TWO or FOUR picks the matching card
        // layout. Any other count, and every non-tablet, gets visitor_grid_item.
        if (Utility.isTablet()) {
            if (getDisplayCount() == Numbers.ONE.getValue()) {
                return R.layout.visitor_grid_item_one;
            } else if (getDisplayCount() == Numbers.TWO.getValue()) {
                return R.layout.visitor_grid_item_two;
            } else if (getDisplayCount() == Numbers.FOUR.getValue()) {
                return R.layout.visitor_grid_item_four;
            }
        }
        return R.layout.visitor_grid_item;
    }

    /**
     * Joins the first and last name with a single space. A null first name becomes "" and a null
     * last name is dropped. "Ana" and "Lee" give "Ana Lee", null and "Lee" give "Lee", and both
     * null give "". getVisitor() and getName() must be non-null.
     */
    private String getFullName(VisInfoResult result) {
        String firstName = "";
        String lastName;
        if (result.getVisitor().getName().getFirst() != null) firstName = result.getVisitor().getName().getFirst();
        lastName = result.getVisitor().getName().getLast();


        String fullName = firstName;
        if (lastName != null) {
            if (fullName.isEmpty()) {
                fullName = result.getVisitor().getName().getLast();
            } else {
                fullName = fullName + " " + result.getVisitor().getName().getLast();
            }
        }

        return fullName;
    }

    /**
     * Keeps everything before the first occurrence of Global.SERVICE_URL_SUFFIX, matched against
     * the lower-cased URL, so the suffix itself must be written in lower case to ever match. A URL
     * made of prefix P, then the suffix, then more text yields P. A null URL, or one without the
     * suffix, yields "".
     */
    private String getServiceBaseUrl() {
        String serviceUrl = ServiceUrlManager.getInstance().getServiceUrl();
        if (serviceUrl != null && serviceUrl.toLowerCase().contains(Global.SERVICE_URL_SUFFIX)) {
            int pos = serviceUrl.toLowerCase().indexOf(Global.SERVICE_URL_SUFFIX);
            return serviceUrl.substring(0, pos);
        }
        return "";
    }

    private String getShopId() {
        return Manager.getInstance().getServiceContext().ShopId;
    }

    /**
     * With an empty base URL the result is a relative path starting with
     * "/WebShopImageService.svc/". A null shop id or token appears in the result as the text
     * "null".
     */
    public String buildProfileImageUrl(String mode, String token) {
        return getServiceBaseUrl() + "/WebShopImageService.svc/" + mode + "/" + getShopId() + "/" + token;
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }

    public int getDisplayCount() {
        // Read from Prefs on every call, with ValueInt.SIX as the value when unset.
        // getLayoutResForColumns may call it up to three times.
        return Prefs.getIntOrDefault(context.getResources().getString(R.string.pref_key_number_of_visitors),
                ValueInt.SIX.getValue());
    }

    public int getProfileSource() {
        // Defaults to ProfileValue.VISITOR when unset. Both binders call it up to twice per row.
        return Prefs.getIntOrDefault(context.getResources().getString(R.string.profile_key),
                ProfileValue.VISITOR.getValue());
    }

    /**
     * Required views are bound by ButterKnife. The four container fields are optional: they are
     * looked up with findViewById and stay null in layouts that lack them, which is why the
     * binders and onBindViewHolder check them before use.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rootLayout)
        View rootLayout;
        @BindView(R.id.tv_access_denied)
        View tvAccessDenied;
        @BindView(R.id.imgProfile)
        CircleImageView imgProfile;
        @BindView(R.id.txt_name_initial)
        CustomTextView txtNameInitial;
        @BindView(R.id.txt_name)
        CustomTextView txtName;
        @BindView(R.id.txt_membership)
        CustomTextView txtMembership;
        @BindView(R.id.txt_Age)
        CustomTextView txtAge;
        @BindView(R.id.txt_gender)
        CustomTextView txtGender;
        @BindView(R.id.txt_datetime)
        CustomTextView txtDateTime;
        @BindView(R.id.txt_reader)
        CustomTextView txtReader;
        @BindView(R.id.txt_invalid)
        CustomTextView txtInvalid;

        LinearLayout detailsLayout;
        RelativeLayout profileContainer;
        LinearLayout membershipLayout;
        View footer;

        ItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // findViewById returns null for a missing id instead of failing, unlike the required
            // bindings above.
            detailsLayout = itemView.findViewById(R.id.details_layout);
            profileContainer = itemView.findViewById(R.id.profile_container);
            footer = itemView.findViewById(R.id.list_item_visitor_footer);
            membershipLayout = itemView.findViewById(R.id.membership_layout);
        }
    }

    /**
     * Any code other than 0 or 1 returns null. Callers treat null as unknown and show "--".
     */
    private String getGenderLabel(int genderCode) {
        String gender = null;
        if (genderCode == 1)
            gender = context.getResources().getString(R.string.gender_female_short);
        else if (genderCode == 2)
            gender = null;
        else if (genderCode == 0) {
            gender = "M";
        }
        return gender;
    }

    /**
     * Parses the custom-data JSON on every call and takes the first record in
     * infoPlayCustomDataRecords. It then scans that record's values for a key that equals field,
     * ignoring case. When the array is non-empty but no key matches, it returns "--". When the
     * array is missing or empty, or the JSON is malformed (the exception is printed), it returns
     * "".
     */
    private String getCustomFieldValue(String field, VisInfoResult result) {

        try {
            JSONObject jsonObject = new JSONObject(result.getCustomDataJson());
            if (jsonObject.has("infoPlayCustomDataRecords")) {
                JSONArray timelineArray = jsonObject.getJSONArray("infoPlayCustomDataRecords");
                if (timelineArray.length() > 0) {
                    JSONObject rootData = timelineArray.getJSONObject(0);
                    JSONObject values = rootData.getJSONObject("values");
                    Iterator<String> keysIt = values.keys();
                    while (keysIt.hasNext()) {
                        String key = keysIt.next();
                        if (key.equalsIgnoreCase(field)) {

                            // The special cases depend on the matched key, not on which preference
                            // asked. Any configured field named "gender", "date of birth" or "age"
                            // gets this formatting.
                            if (key.equalsIgnoreCase("gender")) {
                                // The stored value must be an integer string. A value that cannot
                                // be parsed throws NumberFormatException, which is not caught by
                                // the JSONException handler.
                                String gender = getGenderLabel(Integer.parseInt(values.getString(key)));
                                if (gender != null && !gender.trim().isEmpty()) {
                                    if (!compact) {
                                        String str = AppController.getResourceString(R.string.label_gender) + " - " + gender;
                                        gender = str;
                                    }
                                } else {
                                    String unknown = "--";
                                    if (!compact) {
                                        String str = AppController.getResourceString(R.string.label_gender) + " - " + unknown;
                                        unknown = str;
                                    }
                                    gender = unknown;
                                }
                                return gender;
                            } else if (key.equalsIgnoreCase("Date of birth")) {
                                if (values.getString(key).trim().length() == 0)
                                    return "--";
                                else
                                    return Utility.formatUsDate(values.getString(key));
                            } else if (key.equalsIgnoreCase("age")) {
                                // "0" means unknown. It shows "--" in compact rows and the age
                                // label plus " - --" in grid cards, while "34" shows as "34" or
                                // the label plus " - 34".
                                if (values.getString(key).trim().equals("0")) {
                                    String unknown = "--";
                                    if (!compact) {
                                        String str = AppController.getResourceString(R.string.label_age) + " - " + unknown;
                                        unknown = str;
                                    }
                                    return unknown;
                                }
                                String age = values.getString(key);
                                if (!compact) {
                                    String str = AppController.getResourceString(R.string.label_age) + " - " + age;
                                    age = str;
                                }
                                return age;
                            } else if (values.getString(key).isEmpty() || values.getString(key).trim().length() == 0) {
                                return "--";
                            } else
                                return values.getString(key);
                        }
                    }
                    return "--";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
