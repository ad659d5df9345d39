package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.a.a.a.a.h;
import com.tencent.wxop.stat.b.l;
import com.tencent.wxop.stat.b.r;
import com.tencent.wxop.stat.t;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of all events. It writes the fields shared by every event, then lets the subclass add its
 * own in a(JSONObject).
 */
public abstract class d {
	/**
	 * Shared between all events, sent as "mid"
	 */
	protected static String j = null;

	/**
	 * Channel, sent as "ch"
	 */
	protected String h_2;

	/**
	 * App version, sent as "av"
	 */
	protected String i;

	/**
	 * Creation time in seconds, sent as "ts"
	 */
	protected long c_3;

	/**
	 * App key, sent as "ky"
	 */
	protected String b;

	/**
	 * User info, sent as "ui", "mc" and "ut"
	 */
	protected com.tencent.wxop.stat.b.c e_2;

	/**
	 * Custom user id, sent as "cui"
	 */
	protected String g_2;

	/**
	 * Event type, sent as "et"
	 */
	abstract public e b();

	protected Context l_2;

	/**
	 * Sent as "si"
	 */
	protected int d;
	
	/**
	 * Sent as "idx"
	 */
	protected int f;

	/**
	 * Sent as "impt" when set
	 */
	protected boolean k = false;

	public final boolean f() {
		return this.k;
	}

	public final long c() {
		return c_3;
	}

	private com.tencent.wxop.stat.f a = null;

	public final com.tencent.wxop.stat.f d() {
		return a;
	}

	public final Context e() {
		return this.l_2;
	}

	d(Context context, int sessionIndex, com.tencent.wxop.stat.f statConfig) {
		this.b = null;
		this.e_2 = null;
		this.g_2 = null;
		this.h_2 = null;
		this.i = null;

		this.l_2 = context;
		// Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
		this.c_3 = System.currentTimeMillis() / 1000;
		this.d = sessionIndex;

		this.h_2 = com.tencent.wxop.stat.c.b(context);
		this.i = l.i(context);
		this.b = com.tencent.wxop.stat.c.a(context);

		// Config values replace the context defaults only where l.c accepts them. A config without
		// values keeps the defaults.
		if (statConfig != null) {
			this.a = statConfig;

			if (l.c(statConfig.c()))
				this.b = statConfig.c();

			if (l.c(statConfig.d()))
				this.h_2 = statConfig.d();

			if (l.c(statConfig.b()))
				this.i = statConfig.b();

			this.k = statConfig.e();
		}

		this.g_2 = com.tencent.wxop.stat.c.d(context);
		this.e_2 = t.a(context).b(context);
		
		// Network detector events send the negated type code as "idx" instead of l.p(context).
		if(this.b() != e.NETWORK_DETECTOR)
			this.f = l.p(context);
		else
			this.f = -e.NETWORK_DETECTOR.r();
		
		// j is static, so every event shares it. It is fetched again only while h.b(j) is false.
		// If l.c rejects the fetched value, "0" is stored.
		if(!h.b(j) && !l.c(j = com.tencent.wxop.stat.c.e(context)))
			j = "0";
	}

	/**
	 * Adds the fields of the concrete event.
	 */
	abstract public boolean a(JSONObject jsonobject)
			throws JSONException;

	private boolean b(JSONObject jsonobject) {
		boolean flag = false;
		try {
			r.a(jsonobject, "ky", b);
			jsonobject.put("et", b().r());

			if (e_2 != null) {
				jsonobject.put("ui", e_2.a());
				r.a(jsonobject, "mc", e_2.b());
				int		userType = e_2.d();
				jsonobject.put("ut", userType);
				
				if(userType == 0 && l.s(l_2) == 1)
					jsonobject.put("ia",1);
			}

			r.a(jsonobject, "cui", g_2);

			// Session env events never carry "av" or "ch".
			if (b() != e.SESSION_ENV) {
				r.a(jsonobject, "av", i);
				r.a(jsonobject, "ch", h_2);
			}

			if (k)
				jsonobject.put("impt", 1);
			
			r.a(jsonobject, "mid", j); 
			
			jsonobject.put("idx", f);
			jsonobject.put("si", d);
			jsonobject.put("ts", c_3);
			jsonobject.put("dts", l.a(l_2, false));

			// Subclass fields go in last, so they can overwrite any common key. Any throwable
			// leaves the object partly filled and returns false.
			flag = a(jsonobject);
		} catch (Throwable throwable) {
		}
		return flag;
	}

	/**
	 * The result of b is ignored, so a partly filled object is still serialized. "" is returned
	 * only if that fails.
	 */
	public final String g() {
		String s = "";
		try {
			JSONObject jsonobject = new JSONObject();

			b(jsonobject);
			s = jsonobject.toString();
		} catch (Throwable throwable) {
		}
		return s;
	}
}
