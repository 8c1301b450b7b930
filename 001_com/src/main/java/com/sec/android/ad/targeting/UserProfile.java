package com.sec.android.ad.targeting;

import java.util.ArrayList;
import java.util.List;

/**
 * Hold user information for ad targeting.
 */
public final class UserProfile {
    /**
     * Constant value for male.
     */
    public static final String  MALE     = "m";
    /**
     * Constant value for female.
     */
    public static final String  FEMALE   = "f";
    /**
     * Constant value for unknown for primitive int.
     */
    public static final int     UNKNOWN_N    = -1;
    /**
     * Constant value for unknown.
     */
    public static final String  UNKNOWN  = "UNKNOWN";

    /**
     * A null gender passed here or to the setter leaves this default in place.
     */
    private transient String    mGender  = UNKNOWN;

    private transient int       mAge     = UNKNOWN_N;

    /**
     * Stays null until an interest is set, so getInterests returns null rather than an empty
     * string.
     */
    private transient List<String> mInterests;

    /**
     * Default constructor to set unknown values.
     */
    public UserProfile() {
        mInterests = null;
    }

    /**
     * Constructor with gender, age, interest.
     * Invalid values are set to unknown.
     * @param gender for ad target, it should be MALE / FEMALE / UNKNOWN.
     * @param age for ad target.
     * @param interest to send.
     */
    public UserProfile(String gender, int age, String interest) {
        setGender(gender);
        setAge(age);
        setInterests(interest);
    }

    /**
     * Constructor with gender, age, interest list.
     * Invalid values are set to unknown.
     * @param gender for ad target, it should be MALE / FEMALE / UNKNOWN.
     * @param age for ad target.
     * @param interests list to send.
     */
    public UserProfile(String gender, int age, List<String> interests) {
        setGender(gender);
        setAge(age);
        setInterests(interests);
    }

    /**
     * Set gender as MALE / FEMALE / UNKNOWN.
     * @param gender to set, if property is not valid, it will be set to UNKNOWN.
     */
    public void setGender(String gender) {
        // Null keeps the current value, while any unrecognized string resets it to UNKNOWN.
        if (gender == null) {
            return;
        }

        if (MALE.equalsIgnoreCase(gender) || FEMALE.equalsIgnoreCase(gender)) {
            // The caller's case is kept, so "M" is stored as "M", not "m".
            mGender = gender;
        } else {
            mGender = UNKNOWN;
        }
    }

    /**
     * Set age information.
     * @param age to set, if property is not valid(1~200), it will be set to UNKNOWN.
     */
    public void setAge(int age) {
        // Accepts 1 to 200 inclusive; 0, negatives and values above 200 become UNKNOWN_N.
        if (age > 0 && age <= 200) {
            mAge = age;
        } else {
            mAge = UNKNOWN_N;
        }
    }

    /**
     * Set interests.
     * @param interest to add.
     */
    public void setInterests(String interest) {
        if (interest == null) {
            return;
        }
        
        // Each call appends, so repeated calls build up the list instead of replacing it.
        if(mInterests != null) {
            mInterests.add(interest);
        } else {
            mInterests = new ArrayList<String>();
            mInterests.add(interest);
        }
    }

    /**
     * Set interests list.
     * @param interests list to set, ignored if null.
     */
    public void setInterests(List<String> interests) {
        if (interests != null) {
            // The list is stored as given, not copied, so later single-interest adds go into the
            // caller's list.
            mInterests = interests;
        }
    }

    /**
     * Get gender string value.
     * @return stored gender information.
     */
    public String getGender() {
        return mGender;
    }
    /**
     * Get age value.
     * @return stored age information.
     */
    public int getAge() {
        return mAge;
    }
    /**
     * Get interests information.
     * @return stored interests information separated with comma.
     */
    public String getInterests() {
        // Joins in list order: ["golf", "music"] gives "golf,music"; an empty list gives "".
        StringBuilder interests = new StringBuilder();
        boolean first = true;
        if(mInterests != null) {
            
            for(String value : mInterests) {
                if(first) {
                    interests.append(value);
                    first = false;
                } else {
                    interests.append(",").append(value);
                }
            }
            return interests.toString();
        } else {
            return null;
        }
    }
}
