/*
 * Static helpers over the default SharedPreferences of the given Context: typed getters with fixed
 * defaults, setters that commit through apply, and an object store. putObject Java-serializes a
 * value into Base64 text under a string key, and getObject decodes it back through deserialize.
 * Both directions use Base64.DEFAULT, so the line-wrapped text decodes back.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PreferenceUtils
{
    // Reads a Java-serialized object back from its Base64 text; null on read errors.
    public static <T> T deserialize(String objectStr)
    {
        ObjectInputStream   in     = null;
        ByteArrayInputStream bais  = null;
        T result = null;

        try
        {
            // Only the caught checked exceptions yield null; for example, "" (stored by putObject
            // when serialize failed) decodes to zero bytes, the ObjectInputStream constructor then
            // hits EOFException, and null is returned. Malformed Base64 throws
            // IllegalArgumentException, which is not caught.
            byte[] objectBytes = Base64.decode(objectStr, Base64.DEFAULT);
            bais = new ByteArrayInputStream(objectBytes);
            in   = new ObjectInputStream(bais);
            Object obj = in.readObject();
            // The cast is unchecked: because of erasure, a wrong type is not caught here and fails
            // with ClassCastException where the caller assigns the result.
            result = (T) obj;
        }
        catch (StreamCorruptedException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (bais != null)
                {
                    bais.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Missing keys read as false here, 0 in getFloat and getInt, and "" in getString; a key stored
     * under another type makes SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key, false);
    }

    public static float getFloat(Context context, String key)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getFloat(key, 0);
    }

    public static int getInt(Context context, String key)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key, 0);
    }

    public static <T> T getObject(Context context, String key)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key returns null without calling deserialize. A present key that fails to
        // decode also gives null, so null alone does not tell the two cases apart.
        return pref.contains(key) ? deserialize(pref.getString(key, null)) : null;
    }

    public static String getString(Context context, String key)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, "");
    }

    public static void putFloat(Context context, String key, float value)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =
                pref.edit().putFloat(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads see the value immediately, but a disk failure is not reported.
        editor.apply();
    }

    public static void putInt(Context context, String key, int value)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =
                pref.edit().putInt(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value)
    {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =
                pref.edit().putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value)
    {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    public static void putObject(Context context, String key, Object object)
    {
        // A failed serialize stores "" under the key, so contains() becomes true and getObject
        // later returns null through a failed decode.
        String objectStr = serialize(object);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, objectStr)
                .apply();
    }

    // Java-serializes the object and returns it as Base64 text; "" on write errors.
    public static String serialize(Object object)
    {
        ObjectOutputStream  out  = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try
        {
            out = new ObjectOutputStream(baos);
            // The object graph must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, and "" is returned. A null object
            // serializes and reads back as null.
            out.writeObject(object);
            return  new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            try
            {
                baos.close();
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
