/*
 * Exposes the saved login user, read-only, to apps signed with the same certificate. query first
 * checks the calling package's first signature against this app's. For the one matched path it
 * then returns a one-row cursor whose "user" column is taken from the "login_sp" preferences.
 * insert, update, delete and getType do nothing.
 */
package com.example.dingtong.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

// 登录内容提供器
public class LoginContentProvider extends ContentProvider {

    /**
     * Unregistered URIs match -1, the value of UriMatcher.NO_MATCH.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    static{
        // "com.dingtong.cloud.loginprovider" 跟provider定义的保持一致
        Uri.parse("content://com.dingtong.cloud.loginprovider/login_info");
        // Only the login_info path under this authority maps to code 1, which query serves.
        URI_MATCHER.addURI("com.dingtong.cloud.loginprovider","login_info",1);
    }


    public final boolean isCallerSignatureValid(){
        Context context = getContext();
        if(context == null)
            return false;
        PackageManager pm = context.getPackageManager();

        // Binder.getCallingUid gives the caller's uid only while an IPC call such as query is
        // being served; calls from this app's own process yield this app's uid and pass.
        String callingPk = pm.getNameForUid(Binder.getCallingUid());
        if(callingPk == null)
            return false;

        try{
            PackageInfo callingPkg = pm.getPackageInfo(
                    callingPk,PackageManager.GET_SIGNATURES
            );
            Signature callingSig = callingPkg.signatures[0];

            PackageInfo selfPkg = pm.getPackageInfo(
                    context.getPackageName(),PackageManager.GET_SIGNATURES
            );
            Signature selfSig = selfPkg.signatures[0];
            // Compares the first certificate of each package by its hex string form.
            return callingSig.toCharsString().equals(selfSig.toCharsString());
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }

    }

    @Override
    public boolean onCreate() {
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        if(!isCallerSignatureValid()) return null;
        int code = URI_MATCHER.match(uri);
        if(code == 1){
            SharedPreferences sp = getContext().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
            MatrixCursor cursor = new MatrixCursor(new String[]{"user"});
            // An empty string, not null, comes back when no user has been stored.
            cursor.addRow(new Object[]{sp.getString("user","")});
            return cursor;
        }else{
            new StringBuilder().append("URI不匹配：").append(uri);
            // Rejected callers and unknown URIs both get null rather than an exception.
            return null;
        }

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
