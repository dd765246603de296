package com.telvaza.user.utils;

/**
 * Addresses of the taxi server. The server is a setting, the system property telvaza.server; by
 * default it is the server stand-in on this machine.
 */
public class Url {

    public static String server = System.getProperty("telvaza.server", "http://localhost:8080/");

    public static String gettaxiadmin = server + "gettaxiadmin";
    public static String chargecodeUrl = server + "chargecode";
    public static String Payment = server + "payment";
    public static String term = server + "terms";
    public static String learn = server + "learn";
    public static String aboutus = server + "aboutus";

    /** Support number that the dialer falls back to. */
    public static String phone = "02191000000";
}
