/*
 * Declares no endpoints; ApiClient creates its Retrofit proxy from this interface.
 */
package seo.yiqibao.api;

public interface ApiService {
}
