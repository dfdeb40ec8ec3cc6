/*
 * Parses a raw XML resource of country entries into Country objects and keeps a second copy sorted
 * by localized name. load finds the resource by its lowercased name and builds a Country at each
 * country start tag. It records resourceName only when the whole document parses, and isLoaded
 * reads that field. On an error, whatever was read so far still becomes both lists. findCountry
 * matches a name case-insensitively against the unsorted list.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.zalvitor.taxidriver.orderapp.presentation.model.Country;

import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CountryCodeList {
  private ArrayList<Country> countries;
  private ArrayList<Country> sortedCountries;
  private String resourceName;

  /**
   * Returns null when nothing is loaded or no name matches; a null countryName throws once the
   * list has entries.
   */
  public Country findCountry(String countryName) {
    if (countries != null) {
      for (Country country : countries) {
        // getName holds the name_code uppercased during parsing, so "de" and "DE" both match.
        if (countryName.equalsIgnoreCase(country.getName())) {
          return country;
        }
      }
    }
    return null;
  }

  public ArrayList<Country> getCountries() {
    return countries;
  }

  public ArrayList<Country> getSortedCountries() {
    return sortedCountries;
  }

  public boolean isLoaded() {
    return resourceName != null;
  }

  public void load(Context context, String resourceName) {
    ArrayList<Country> countries = new ArrayList<>();
    InputStream inputStream = null;
    try {
      XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = pullParserFactory.newPullParser();

      // getIdentifier returns 0 for an unknown name, and openRawResource(0) throws
      // Resources.NotFoundException, which is caught below and logged as a warning.
      inputStream = context.getResources().openRawResource(context.getResources().getIdentifier(resourceName.toLowerCase(Locale.ROOT), "raw", context.getPackageName()));

      parser.setInput(inputStream, "UTF-8");

      int eventType = parser.getEventType();
      Country currentCountry = null;

      while (eventType != XmlPullParser.END_DOCUMENT) {
        String name;

        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            break;

          case XmlPullParser.END_TAG:
            break;

          case XmlPullParser.START_TAG:
            name = parser.getName();
            // Countries are built on START_TAG, where the attributes are read. A missing name_code
            // throws and aborts the rest of the parse.
            if (name.equals("country")) {
              currentCountry = new Country();
              currentCountry.setName(parser.getAttributeValue(null, "name_code").toUpperCase());
              currentCountry.setDialCode(parser.getAttributeValue(null, "phone_code"));
              currentCountry.setDisplayName(parser.getAttributeValue(null, "english_name"));
              currentCountry.setNameResource(parser.getAttributeValue(null, "name"));

              countries.add(currentCountry);
            } else if (name.equals("ccp_dialog_title")) {
              parser.getAttributeValue(null, "translation");
            } else if (name.equals("ccp_dialog_search_hint_message")) {
              parser.getAttributeValue(null, "translation");
            } else if (name.equals("ccp_dialog_no_result_ack_message")) {
              parser.getAttributeValue(null, "translation");
            }
        }
        eventType = parser.next();
      }
      // Reached only when the parse finishes without an exception, so isLoaded stays false after a
      // failed load.
      this.resourceName = resourceName;
    } catch (XmlPullParserException e) {
      Timber.e(e, "parser exception");
    } catch (IOException e) {
      Timber.e(e, "io exception");
    } catch (Resources.NotFoundException e) {
      Timber.w("resource not found for " + resourceName);
    } catch (Exception e) {
      Timber.e(e, "exception");
    } finally {
      try {
        if (inputStream != null) inputStream.close();
      } catch (IOException e) {
        Timber.e(e, "io exception");
      }
    }
    // Assigned after a failure too, so a failed load replaces earlier data with a partial or empty
    // list.
    this.countries = countries;
    // sorted list
    this.sortedCountries = new ArrayList<Country>(countries);
    Collections.sort(sortedCountries, new Comparator<Country>() {
      @Override
      public int compare(Country c1, Country c2) {
        // Names come from Country through the context, so the order follows the names it resolves
        // at load time.
        return c1.getLocalizedName(context).compareTo(c2.getLocalizedName(context));
      }
    });
  }
}
