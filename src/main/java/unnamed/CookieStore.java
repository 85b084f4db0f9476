/*
 * Parses a request's cookie header into a name-to-value map whose iterator yields the names. It
 * also keeps a separate list, pendingCookies, whose entries addCookiesTo writes to a sink, one
 * header each.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CookieStore implements Iterable<String>
{
  public final HashMap<String, String> cookies = new HashMap<String, String>();
  public final ArrayList<jc> pendingCookies = new ArrayList<jc>();

  // Splits the request's "cookie" header into name/value pairs
  public CookieStore(Map<String, String> requestHeaders)
  {
    String header = requestHeaders.get("cookie");
    // With no "cookie" key, matched exactly in lower case, the map stays empty.
    if (header == null)
    {
      return;
    }

    String[] headerCookies = header.split(";");
    for (String cookie : headerCookies)
    {
      // Each piece is trimmed and split on "=", and only pieces with exactly two parts are kept.
      // So "a=b=c" or a bare "flag" is skipped, and a repeated name keeps its last value.
      String[] cookieParts = cookie.trim().split("=");
      if (cookieParts.length == 2)
      {
        cookies.put(cookieParts[0], cookieParts[1]);
      }
    }
  }

  public void addCookiesTo(CookieSink cookieSink)
  {
    for (jc cookie : pendingCookies)
    {
      cookieSink.addCookieHeader(cookie.a());
    }
  }

  @Override
  public Iterator<String> iterator()
  {
    return cookies.keySet().iterator();
  }
}
