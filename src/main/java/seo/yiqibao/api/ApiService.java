package seo.yiqibao.api;

public abstract interface ApiService {
}
