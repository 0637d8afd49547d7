/*
 * Builds the name/value pairs for an HTTP POST using the Apache HttpClient types. Each
 * setParamsFor method appends one pair keyed by a POST_PARAMS wire name, getPostParameters hands
 * back the list, and getValueByName reads a value back out. Pairs only ever accumulate, so calling
 * the same setter twice adds a second entry with the same name.
 */
package com.solbetro.solutions.biogen.model;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostParams {

    private ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();


    /**
     * Maps each constant to the lowercase key sent on the wire. DELETE_PDF maps to pdf_delete,
     * with the words in the opposite order from the constant's name.
     */
    public enum POST_PARAMS {

        SEL("sel"), SOON("soon"), SPEC("spec"), LANG("lang"), ID("id"), MAX("max"), LOGIN_DATA("login_data"),FORM_DATA("form_data"),SEARCH_DATA("search_data"),IS_SMART("is_smart"),PAGE("page"),
        REPERTOIRE_ID("repertoire_id"),EVENT_ID("event_id"),ACTION("action"),PROVIDER("provider"),DATA("data"),MSG_TYPE_ID("msg_type_id"),IS_ACTIVE("is_active"),APP_USER_ID("app_user_id"),OLD_PASSWORD("old_password"),
        NEW_PASSWORD("new_password"),NEW_PASSWORD_REPEATED("new_password_repeated"),EMAIL("email"),PDF_JSON("pdf_json"),DELETE_PDF("pdf_delete");
        private final String mValue;

        POST_PARAMS(String value) {
            this.mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    /**
     * Returns the instance's own list rather than a copy, so changes the caller makes show up here
     * too.
     */
    public ArrayList<NameValuePair> getPostParameters() {
        return postParameters;
    }

    public void setParamsForLogin(String login_data) {
        postParameters.add(new BasicNameValuePair(POST_PARAMS.LOGIN_DATA.value(), login_data));
    }

    public void setParamsForPdfCreate(String json_string) {
        postParameters.add(new BasicNameValuePair(POST_PARAMS.PDF_JSON.value(), json_string));
    }

    public void setParamsForPdfDelete(String json_string) {
        postParameters.add(new BasicNameValuePair(POST_PARAMS.DELETE_PDF.value(), json_string));
    }

    public void logParams() {
        if (postParameters != null) {
            for (NameValuePair nvp : postParameters) {
                // values may carry login data, so only the names are logged
                Log.v("medtracker", "postParameters: [" + nvp.getName() + "] [***]");

            }
        }
    }

    /**
     * Names are compared case-insensitively, and the loop scans the whole list, so the last match
     * wins. For example, with two pdf_json pairs the second pair's value comes back. If no name
     * matches, the result is the empty string rather than null.
     */
    public String getValueByName(final String name) {
        String value = "";
        for (NameValuePair nvp : postParameters) {
            if (nvp.getName().equalsIgnoreCase(name)) {
                value = nvp.getValue();
            }
        }

        return value;
    }

}
