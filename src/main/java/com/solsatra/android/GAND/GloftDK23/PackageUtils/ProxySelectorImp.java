package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * http and socket URIs connect directly, with no proxy. Every other scheme, including https, goes
 * to the wrapped default selector.
 */
public class ProxySelectorImp extends ProxySelector
{
   ProxySelector defsel = null;
   /**
    * defsel is used for every scheme other than http and socket, so it must not be null when those
    * are selected.
    */
   ProxySelectorImp(ProxySelector defsel)
   {
      this.defsel = defsel;
   }

   @Override
   public List<Proxy> select(URI uri)
   {
      // Filter the URIs to be proxied
      if ("http".equalsIgnoreCase(uri.getScheme()) || "socket".equalsIgnoreCase(uri.getScheme()))
      {
         // Revert to a direct connection
         List<Proxy> proxyList = new ArrayList<Proxy>();
         proxyList.add(Proxy.NO_PROXY);
         return proxyList;
      }
      // Revert to the default behaviour
      return defsel.select(uri);
   }

   // Method called if a connection could not be established
   // when using a proxy server
   @Override
   public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
   {
   }
}
