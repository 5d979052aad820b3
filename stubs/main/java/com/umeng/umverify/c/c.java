// Stand-in for the one-key login SDK's internal callback interface that HttpsPostClient reports to:
// a() on failure, a(String) with the response body.
package com.umeng.umverify.c;

interface c {
    void a();

    void a(String s);
}
