/*
 * Returns fixed endpoint URLs, one static getter per endpoint, each built from a hard-coded
 * literal that shares a single host and path prefix with the others; callers get a string only,
 * with no parameters or query added here.
 */
package com.ps.sdk.request;

public class URLConstant {

    /**
     * There is no shared base-URL field, so changing the host or the prefix means editing every
     * getter in the class.
     */
    public static String getFqaHistory(){
        return "https://service.support-host.example/popup//list";
    }

    public static String getOderDetail(){
        return "https://service.support-host.example/popup//detail";
    }
    public static String feedbackNew(){
        return "https://service.support-host.example/popup//new";
    }
    public static String deleteWorkOrder(){
        return "https://service.support-host.example/popup//delete";
    }
    public static String feedbackFinish(){
        return "https://service.support-host.example/popup//finish";
    }
    public static String evaluate(){
        return "https://service.support-host.example/popup//evaluate";
    }
    public static String uploadPic(){
        return "https://service.support-host.example/popup//uploadPic";
    }
    public static String getFaqList(){
        return "https://service.support-host.example/popup//faq/list";
    }
    public static String getTypeList(){
        return "https://service.support-host.example/popup//listType";
    }
    public static String getFaqMatch(){
        return "https://service.support-host.example/popup//faq/listMatch";
    }
    public static String getFaqDetail(){
        return "https://service.support-host.example/popup//faq/detail";
    }
    public static  String evaluateFaq(){
        return "https://service.support-host.example/popup//faq/evaluate";
    }
    public static String existNewReply(){
        return "https://service.support-host.example/popup//existNewReply";
    }
}
