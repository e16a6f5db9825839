package com.welbetec.android.api.services;

import com.welbetec.android.api.json.AddressResponse;
import com.google.gson.m;

import g.b_2;
import g.q.a_2;
import g.q.c_2;
import g.q.e_2;
import g.q.n;

public interface UserService {
    @n("auth/login/")
    b_2<m> userLogin(@a_2 m jso);


    /**
     * Same path as the JSON overload. HeaderInterceptor never adds Authorization to auth/login/
     * requests.
     */
    @e_2
    @n("auth/login/")
    b_2<AddressResponse> userLogin(@c_2("username") String username, @c_2("password") String password);

}
