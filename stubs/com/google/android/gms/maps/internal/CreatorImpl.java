package com.google.android.gms.maps.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for Google Play services' map engine (the maps module that Play services lends the app
 * on a device; no registry serves it). The maps library loads this class from Play services'
 * context as its creator. A plain map: a blank view where the fragment puts it, markers and lines
 * taken and not drawn, the camera moved at once, and a snapshot that draws the view at its size.
 * Only the members the app's calls need answer; the others (the map type, the device's own
 * position) do nothing. The library names some members by short codes: each use says what it is.
 */
public class CreatorImpl extends Binder {
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return part(zzf.class, (name, args) -> {
            switch (name) {
                case "zze": // the camera update factory
                    return part(ICameraUpdateFactoryDelegate.class, (n, a) ->
                            "newCameraPosition".equals(n) ? ObjectWrapper.wrap(a[0]) : null);
                case "zzj": // the bitmap descriptor factory: zze a marker's hue, zzk a resource
                    return part(zzi.class, (n, a) ->
                            "zze".equals(n) || "zzk".equals(n) ? ObjectWrapper.wrap(a[0]) : null);
                case "zzf": // a map fragment's engine
                    return new PlainMap().fragment();
                default:
                    return null;
            }
        });
    }

    /** One map: where its camera is and the view that shows it. */
    static class PlainMap {
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        View view;

        IMapFragmentDelegate fragment() {
            IGoogleMapDelegate map = part(IGoogleMapDelegate.class, this::call);
            return part(IMapFragmentDelegate.class, (name, args) -> {
                switch (name) {
                    case "onCreateView":
                        view = new View(((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext());
                        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
                        return ObjectWrapper.wrap(view);
                    case "getMapAsync": // the map is handed over on the main thread, after the call, as on a device
                        new Handler(Looper.getMainLooper()).post(() -> run(() -> ((zzat) args[0]).zzb(map)));
                        return null;
                    default:
                        return null;
                }
            });
        }

        Object call(String name, Object[] args) {
            switch (name) {
                case "addMarker":
                    return part(zzah.class, (n, a) -> null); // the marker's handle
                case "addPolyline":
                    return part(zzap.class, (n, a) -> null);
                case "moveCamera":
                case "animateCamera":
                    camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                case "getCameraPosition":
                    return camera;
                case "snapshot": // zzb hands the picture, the view drawn at its size, to the app's callback
                    Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(picture));
                    new Handler(Looper.getMainLooper()).post(() -> run(() -> ((zzbw) args[0]).zzb(picture)));
                    return null;
                default:
                    return null;
            }
        }
    }

    interface Call {
        Object answer(String name, Object[] args) throws Exception;
    }

    interface Action {
        void run() throws Exception;
    }

    static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One of the engine's interfaces, answering through call; unanswered members give nothing. */
    static <T> T part(Class<T> type, Call call) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object answer = call.answer(method.getName(), args);
                Class<?> kind = method.getReturnType();
                if (answer != null || !kind.isPrimitive() || kind == void.class) {
                    return answer;
                }
                return kind == boolean.class ? false : kind == float.class ? 0f : kind == double.class ? 0d
                        : kind == long.class ? 0L : (Object) 0;
            }
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
