/*
 * Checks the two query strings a config builds: the URL one starts with sdk=true&dnt=true by
 * default and adds token, customer and max profile once they are set, and the ad one starts with
 * mobile=true and keeps custom parameters in insertion order.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediastreamPlayerConfigTest {

    @Test
    public void urlQueryStringHasTokenCustomerAndMaxProfile() {
        MediastreamPlayerConfig config = new MediastreamPlayerConfig("id");
        assertEquals("?sdk=true&dnt=true", config.getUrlQueryString());
        config.accessToken = "tok";
        config.customerID = "cus";
        config.maxProfile = "720";
        assertEquals("?sdk=true&dnt=true&access_token=tok&c=cus&max_profile=720", config.getUrlQueryString());
    }

    @Test
    public void adQueryStringKeepsParametersInOrder() {
        MediastreamPlayerConfig config = new MediastreamPlayerConfig("id");
        assertEquals("?mobile=true", config.getAdQueryString());
        config.addAdCustomParameter("b", "2");
        config.addAdCustomParameter("a", "1");
        assertEquals("?mobile=true&b=2&a=1", config.getAdQueryString());
    }
}
