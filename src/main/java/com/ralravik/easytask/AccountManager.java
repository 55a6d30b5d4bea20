package com.ralravik.easytask;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one user's account fields along with the column names used for them.
 */
public class AccountManager {
    public static String  COLUMN_ID = "id",
                            COLUMN_USERNAME = "user_name",
                            COLUMN_EMAIL_1 = "user_email1",
                            COLUMN_TEL_PHONE_1 = "user_telNumber1",
                            COLUMN_PASSWORD = "user_password",
                            COLUMN_PICTURE_URL = "user_picture_url";
            /**
             * -1 means no id is assigned yet; toUrlData sends it unchanged.
             */
            public int id = -1;
            public String userName = "";
            public String firstName = "";
            public String middleName = "";
            public String lastName = "";
            public String pictureUrl = "";
            /**
             * The lists start empty, so the username-only constructor leaves nothing at index 0.
             */
            public List<String> emailList = new ArrayList<>();
            public List<String> telNumberList = new ArrayList<>();
            public List<String> addressList = new ArrayList<>();
            public String password="";


    public AccountManager(String username) {
        this.userName = username;
    }

    /**
     * email and telNumber each become the first entry of their list.
     */
    public AccountManager(String username, String email, String telNumber, String password, String pictureUrl) {
        this.userName = username;
        this.emailList.add(email);
        this.telNumberList.add(telNumber);
        this.password = password;
        this.pictureUrl = pictureUrl;
    }

    public AccountManager(String username, String email, String telNumber, String password) {
        this(username, email, telNumber, password, "");
    }

    /**
     * Builds a display name. First "Ann", last "Lee", user "al" gives "Ann Lee a.k.a al". With no
     * first name, only userName is returned, even if lastName is set. middleName is not used.
     */
    public String getNames() {
        String names = "";
        names += !StringManager.isEmpty(this.firstName) ? this.firstName+(
                !StringManager.isEmpty(this.lastName) ? " "+this.lastName : ""
        ) : "";

        names += !StringManager.isEmpty(names) ? (
                !StringManager.isEmpty(this.userName) ? " a.k.a "+this.userName : ""
        ) : this.userName;

        return names;
    }

    /**
     * Throws if emailList is empty. Returns the text before the first @, or "" when the email
     * starts with @.
     */
    public String getUserNameFromEmail(){
        return this.emailList.get(0).split("@")[0];
    }

    public static String getUserNameFromEmail(String email){
        return email.split("@")[0];
    }

    /**
     * Only the first email is sent, so emailList must not be empty. Phone numbers and addresses
     * are left out. Each value is URL-encoded.
     */
    public String toUrlData() {
        String out = "";

        out += "id="+this.id;
        out += "&userName="+Uri.encode(this.userName);
        out += "&firstName="+Uri.encode(this.firstName);
        out += "&middleName="+Uri.encode(this.middleName);
        out += "&lastName="+Uri.encode(this.lastName);
        out += "&pictureUrl="+Uri.encode(this.pictureUrl);
        out += "&emailList="+Uri.encode(this.emailList.get(0));
        out += "&password="+Uri.encode(this.password);

        return out;
    }

}
