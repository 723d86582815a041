/*
 * Describes one date/time text element: which parts to show, their digit counts, separator strings
 * for each part, date and time format patterns, and a captured timestamp. It reuses the inherited
 * TextInfo style accessors (bold, underline, italic, alignment, vertical alignment and the two
 * indents) as stores for its own date fields, so generic text code reading those properties here
 * gets date settings instead. The int constructor seeds defaults by type, buildFormat joins the
 * date and time patterns according to the need flags, and writeToParcel and the Parcel constructor
 * carry a fixed subset of fields in one fixed order.
 */
package com.obbevo.baselib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.picture.TextInfo;

import java.util.Arrays;

public class DateTimeInfo extends TextInfo implements Parcelable
{
    /**
     * Parcel calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to make typed arrays.
     */
    public static final Creator<DateTimeInfo> CREATOR = new Creator<DateTimeInfo>()
    {
        @Override
        public DateTimeInfo createFromParcel(Parcel in)
        {
            return new DateTimeInfo(in);
        }

        @Override
        public DateTimeInfo[] newArray(int size)
        {
            return new DateTimeInfo[size];
        }
    };

    /**
     * Field initializers run first, so any timeType other than 2 or 3 keeps the ":", ":", "" time
     * separators and leaves needTime false. For example, new DateTimeInfo(2) ends with "/", "/",
     * "" for year, month and day, "/", "/", "" for hour, minute and second, and both needDate and
     * needTime true; type 3 clears the time separators and leaves needTime false.
     */
    public DateTimeInfo(int timeType)
    {
        this.mode = 0;
        switch (timeType)
        {
            case 2:
                this.separatorHour = "/";
                this.separatorMinute = "/";
                this.separatorSecond = "";
                this.needTime = true;
                break;

            case 3:
                this.separatorHour = "";
                this.separatorMinute = "";
                this.separatorSecond = "";
                this.needTime = false;
                break;

            default:
                break;
        }
        this.type = timeType;
        setCharSpacing(0);
        setFontSize(30);
        setLineHeight(30);
        this.needDate = true;
        this.separatorYear = "/";
        this.separatorMonth = "/";
        // Replaces the field default " " for the day separator.
        this.separatorDay = "";
        // Stamped once here in epoch milliseconds; nothing in this class updates it afterwards.
        this.dateTime = System.currentTimeMillis();
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setFormatDate(String formatDate)
    {
        this.formatDate = formatDate;
    }

    public void setFormatTime(String formatTime)
    {
        this.formatTime = formatTime;
    }

    /**
     * As with the other style overrides here, the value goes into this class's own field,
     * hideYear, and isUnderline returns it, so TextInfo-level callers read and write date
     * settings.
     */
    @Override
    public void setUnderline(boolean underline)
    {
        this.hideYear = underline;
    }

    public void setIscFlag(int iscFlag)
    {
        this.iscFlag = iscFlag;
    }

    /**
     * Italic maps to hideMonth, which isItalic reads back.
     */
    @Override
    public void setItalic(boolean italic)
    {
        this.hideMonth = italic;
    }

    public void setNeedDate(boolean needDate)
    {
        this.needDate = needDate;
    }

    /**
     * Alignment maps to minYear, which getAlignment returns.
     */
    @Override
    public void setAlignment(int alignment)
    {
        this.minYear = alignment;
    }

    public void setNeedTime(boolean needTime)
    {
        this.needTime = needTime;
    }

    /**
     * Vertical alignment maps to maxYear, which getVerticalAlign returns.
     */
    @Override
    public void setVerticalAlign(int verticalAlign)
    {
        this.maxYear = verticalAlign;
    }

    public void setIconBytes(byte[] iconBytes)
    {
        this.iconBytes = iconBytes;
    }

    public void setSeparatorDay(String separatorDay)
    {
        this.separatorDay = separatorDay;
    }

    public void setSeparatorHour(String separatorHour)
    {
        this.separatorHour = separatorHour;
    }

    public void setSeparatorMinute(String separatorMinute)
    {
        this.separatorMinute = separatorMinute;
    }

    /**
     * Whatever the parameter name, the value is stored as minDay and returned by getIndentFirst.
     */
    @Override
    public void setIndentFirst(int hourFormat)
    {
        this.minDay = hourFormat;
    }

    public void setSeparatorMonth(String separatorMonth)
    {
        this.separatorMonth = separatorMonth;
    }

    /**
     * Stored as maxDay and returned by getIndentLeft.
     */
    @Override
    public void setIndentLeft(int timeFormat)
    {
        this.maxDay = timeFormat;
    }

    public void setSeparatorSecond(String separatorSecond)
    {
        this.separatorSecond = separatorSecond;
    }

    public void setSeparatorYear(String separatorYear)
    {
        this.separatorYear = separatorYear;
    }

    public void setTheFormat(int theFormat)
    {
        this.theFormat = theFormat;
    }

    public int getMode()
    {
        return this.mode;
    }

    public void setTimeMode(int timeMode)
    {
        this.timeMode = timeMode;
    }

    public int getDatePosition()
    {
        return this.datePosition;
    }

    public void setTimePosition(int timePosition)
    {
        this.timePosition = timePosition;
    }

    public int getDeltaDay()
    {
        return this.deltaDay;
    }

    public int getDeltaMonth()
    {
        return this.deltaMonth;
    }

    public int getDeltaYear()
    {
        return this.deltaYear;
    }

    public int getDigitDay()
    {
        return this.digitDay;
    }

    public int getDigitHour()
    {
        return this.digitHour;
    }

    public int getDigitMinute()
    {
        return this.digitMinute;
    }

    public int getDigitMonth()
    {
        return this.digitMonth;
    }

    public int getDigitSecond()
    {
        return this.digitSecond;
    }

    public int getDigitYear()
    {
        return this.digitYear;
    }

    /**
     * Rebuilds format from scratch on each call, replacing anything set by setFormat, and joins
     * the parts with nothing between them. For example, formatDate "yyyy-MM-dd" and formatTime "
     * HH:mm" with both flags set give "yyyy-MM-dd HH:mm"; with needTime false the result is
     * "yyyy-MM-dd"; with both flags false it is "". A null part whose flag is set is appended as
     * the text null.
     */
    public String buildFormat()
    {
        this.format = "";
        if (this.needDate)
        {
            this.format += this.formatDate;
        }
        if (this.needTime)
        {
            this.format += this.formatTime;
        }
        return this.format;
    }

    public String getFormatDate()
    {
        return this.formatDate;
    }

    public String getFormatTime()
    {
        return this.formatTime;
    }

    public int getIscFlag()
    {
        return this.iscFlag;
    }

    public byte[] getIconBytes()
    {
        return this.iconBytes;
    }

    public String getSeparatorDay()
    {
        return this.separatorDay;
    }

    public String getSeparatorHour()
    {
        return this.separatorHour;
    }

    public String getSeparatorMinute()
    {
        return this.separatorMinute;
    }

    public String getSeparatorMonth()
    {
        return this.separatorMonth;
    }

    public String getSeparatorSecond()
    {
        return this.separatorSecond;
    }

    public String getSeparatorYear()
    {
        return this.separatorYear;
    }

    public int getTheFormat()
    {
        return this.theFormat;
    }

    @Override
    public int getAlignment()
    {
        return this.minYear;
    }

    public int getTimeMode()
    {
        return this.timeMode;
    }

    @Override
    public int getVerticalAlign()
    {
        return this.maxYear;
    }

    public int getTimePosition()
    {
        return this.timePosition;
    }

    public boolean isNeedDate()
    {
        return this.needDate;
    }

    public boolean isNeedTime()
    {
        return this.needTime;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    @Override
    public int getIndentFirst()
    {
        return this.minDay;
    }

    public void setDatePosition(int datePosition)
    {
        this.datePosition = datePosition;
    }

    @Override
    public int getIndentLeft()
    {
        return this.maxDay;
    }

    public void setDeltaDay(int deltaDay)
    {
        this.deltaDay = deltaDay;
    }

    public void setDeltaMonth(int deltaMonth)
    {
        this.deltaMonth = deltaMonth;
    }

    public void setDeltaYear(int deltaYear)
    {
        this.deltaYear = deltaYear;
    }

    /**
     * Lists the separators, digit counts, flags, format strings, positions, deltas, path2 and both
     * byte arrays; Arrays.toString prints null for an unset array.
     */
    @Override
    public String toString()
    {
        return "DateTimeInfo{separatorYear='"
                + this.separatorYear
                + "', separatorMonth='"
                + this.separatorMonth
                + "', separatorDay='"
                + this.separatorDay
                + "', separatorHour='"
                + this.separatorHour
                + "', separatorMinute='"
                + this.separatorMinute
                + "', separatorSecond='"
                + this.separatorSecond
                + "', digitYear="
                + this.digitYear
                + ", digitMonth="
                + this.digitMonth
                + ", digitDay="
                + this.digitDay
                + ", digitHour="
                + this.digitHour
                + ", digitMinute="
                + this.digitMinute
                + ", digitSecond="
                + this.digitSecond
                + ", needDate="
                + this.needDate
                + ", needTime="
                + this.needTime
                + ", timeMode="
                + this.timeMode
                + ", dateTime="
                + this.dateTime
                + ", format='"
                + this.format
                + "', formatDate='"
                + this.formatDate
                + "', formatTime='"
                + this.formatTime
                + "', theformat="
                + this.theFormat
                + ", dateposition="
                + this.datePosition
                + ", timeposition="
                + this.timePosition
                + ", isc="
                + this.iscFlag
                + ", deltaYear="
                + this.deltaYear
                + ", deltaMonth="
                + this.deltaMonth
                + ", deltaDay="
                + this.deltaDay
                + ", path09='"
                + this.path2
                + '\''
                + ", zoreOneArr09="
                + Arrays.toString(this.zeroOneArray)
                + ", previewModelArr09="
                + Arrays.toString(this.previewModelArray)
                + '}';
    }

    @Override
    public boolean isBold()
    {
        return this.zeroPadded;
    }

    public void setDigitDay(int digitDay)
    {
        this.digitDay = digitDay;
    }

    @Override
    public boolean isUnderline()
    {
        return this.hideYear;
    }

    public void setDigitHour(int digitHour)
    {
        this.digitHour = digitHour;
    }

    @Override
    public boolean isItalic()
    {
        return this.hideMonth;
    }

    public void setDigitMinute(int digitMinute)
    {
        this.digitMinute = digitMinute;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes 27 values in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a write without the same change there shifts every later
     * read. Booleans go as one byte, 1 or 0. mode, iconBytes, both byte-array fields, hideYear,
     * hideMonth, minYear, maxYear, minDay, maxDay and zeroPadded are not written, and no
     * superclass write is made.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.separatorYear);
        dest.writeString(this.separatorMonth);
        dest.writeString(this.separatorDay);
        dest.writeString(this.separatorHour);
        dest.writeString(this.separatorMinute);
        dest.writeString(this.separatorSecond);
        dest.writeInt(this.digitYear);
        dest.writeInt(this.digitMonth);
        dest.writeInt(this.digitDay);
        dest.writeInt(this.digitHour);
        dest.writeInt(this.digitMinute);
        dest.writeInt(this.digitSecond);
        dest.writeByte((byte) (this.needDate ? 1 : 0));
        dest.writeByte((byte) (this.needTime ? 1 : 0));
        dest.writeInt(this.timeMode);
        dest.writeLong(this.dateTime);
        dest.writeString(this.format);
        dest.writeString(this.formatDate);
        dest.writeString(this.formatTime);
        dest.writeInt(this.theFormat);
        dest.writeInt(this.datePosition);
        dest.writeInt(this.timePosition);
        dest.writeInt(this.deltaYear);
        dest.writeInt(this.deltaMonth);
        dest.writeInt(this.deltaDay);
        dest.writeString(this.path2);
        dest.writeInt(this.iscFlag);
    }

    public void setDigitMonth(int digitMonth)
    {
        this.digitMonth = digitMonth;
    }

    public void setDigitSecond(int digitSecond)
    {
        this.digitSecond = digitSecond;
    }

    /**
     * Bold maps to zeroPadded, which isBold reads back.
     */
    @Override
    public void setBold(boolean bold)
    {
        this.zeroPadded = bold;
    }

    public void setDigitYear(int digitYear)
    {
        this.digitYear = digitYear;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Field initializers have already run, so
     * fields the parcel does not carry keep their declared defaults, and mode is set to 0. The int
     * constructor's type defaults and size setters are not applied, and dateTime comes from the
     * parcel, not the clock.
     */
    public DateTimeInfo(Parcel in)
    {
        boolean bl = false;
        this.mode = 0;
        this.separatorYear = in.readString();
        this.separatorMonth = in.readString();
        this.separatorDay = in.readString();
        this.separatorHour = in.readString();
        this.separatorMinute = in.readString();
        this.separatorSecond = in.readString();
        this.digitYear = in.readInt();
        this.digitMonth = in.readInt();
        this.digitDay = in.readInt();
        this.digitHour = in.readInt();
        this.digitMinute = in.readInt();
        this.digitSecond = in.readInt();
        this.needDate = in.readByte() != 0;
        if (in.readByte() != 0)
        {
            bl = true;
        }
        this.needTime = bl;
        this.timeMode = in.readInt();
        this.dateTime = in.readLong();
        this.format = in.readString();
        this.formatDate = in.readString();
        this.formatTime = in.readString();
        this.theFormat = in.readInt();
        this.datePosition = in.readInt();
        this.timePosition = in.readInt();
        this.deltaYear = in.readInt();
        this.deltaMonth = in.readInt();
        this.deltaDay = in.readInt();
        this.path2 = in.readString();
        this.iscFlag = in.readInt();
    }

    /**
     * Holds the last buildFormat result or whatever setFormat stored; the next buildFormat
     * overwrites it.
     */
    public String format;

    /**
     * Set and read through setIconBytes/getIconBytes but not parcelled, so it is null after a
     * Parcel round trip.
     */
    public byte[] iconBytes;

    public int maxDay;

    public int deltaDay;

    /**
     * Set to 0 by both constructors and not parcelled.
     */
    public int mode;

    public int digitSecond = 2;

    /**
     * Shown by toString, like zeroOneArray, but neither parcelled nor set by any method in this
     * class.
     */
    public byte[][] previewModelArray;

    /**
     * Both constructors replace this " " default: the int one with "" and the Parcel one with the
     * value read.
     */
    public String separatorDay = " ";

    public int iscFlag;

    public int deltaYear;

    public boolean needDate;

    public int datePosition;

    public boolean needTime;

    public String formatDate;

    public String formatTime;

    /**
     * Defaults to 24 and is carried across parcels.
     */
    public int timeMode = 24;

    /**
     * Defaults to 4 digits; month, day, hour, minute and second default to 2.
     */
    public int digitYear = 4;

    public int timePosition;

    public int deltaMonth;

    public String path2;

    public int digitHour = 2;

    public int digitDay = 2;

    public int minYear;

    public String separatorSecond = "";

    public int digitMinute = 2;

    public boolean zeroPadded;

    public int digitMonth = 2;

    public boolean hideYear;

    public int maxYear;

    public int minDay;

    public int theFormat;

    public String separatorYear = "/";

    /**
     * The colon defaults for hour and minute survive only when the int constructor gets a type
     * other than 2 or 3.
     */
    public String separatorHour = ":";

    public byte[][] zeroOneArray;

    public String separatorMinute = ":";

    public boolean hideMonth;

    /**
     * Epoch milliseconds, taken from the clock by the int constructor and from the stream by the
     * Parcel constructor.
     */
    public long dateTime;

    public String separatorMonth = "/";
}
