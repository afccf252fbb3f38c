/*
 * Shows a list of rows and, when one is tapped, opens a store page for the app linked to that row.
 * The click listener turns the row index into a position from 2 to 9. openStoreListing passes that
 * position to getPackageOrLink, and the store field decides both the package name and the web URL.
 * openStoreListing first tries a store-specific URI built from the package name and, if no
 * activity can handle it, falls back to the web URL for the same position.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class CoolApps extends Activity {
    ListView listView;
    private ArrayList<String> appList;

    String store = "google";

    /**
     * Takes a position from 1 to 9 as understood by getPackageOrLink, not a list row index; the
     * click listener does that mapping.
     */
    public void openStoreListing(int position) {
        if (store.equals("google")) {

            // Trying the app URI first and catching ActivityNotFoundException lets a device with
            // no handler for that scheme still open the listing through the web URL from
            // requestType 2.
            try {
                String app = getPackageOrLink(position,1);
                String url = "market://details?id="+app;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                String url = getPackageOrLink(position,2);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else if (store.equals("samsung")) {

            // Same try-then-fallback as the first branch, but with a different URI scheme in front
            // of the package name.
            try {
                String app = getPackageOrLink(position,1);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + app)));
            } catch (ActivityNotFoundException e) {
                String url = getPackageOrLink(position,2);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else {
            // Any other store value skips the app URI and opens the web URL directly.
            String url = getPackageOrLink(position,2);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }


    }


    /**
     * Resolves a position for the current store into either the package name (requestType 1) or a
     * web URL built from it (requestType 2); both values are computed on every call and only one
     * is returned.
     */
    public String getPackageOrLink(int position,int requestType) {
        // Stays null when store matches no branch or the position is outside 1 to 9, so
        // requestType 1 then returns null.
        String packageName = null;
        if (store.equals("google")) {
            // Each store branch lists positions 1 to 9 in the same order, so a position names the
            // same app across stores, each with its store-specific package name.
            if (position == 1) {
                packageName = "com.example.sam_voice_remote";
            } else if (position == 2) {
                packageName = "com.example.sonyy_wifi_remote";
            } else if (position == 3) {
                packageName = "com.example.wifi_mouse_remote";
            } else if (position == 4) {
                packageName = "com.example.quick_file_transfer";
            } else if (position == 5) {
                packageName = "com.example.tv_remote_for_lg";
            }else if (position == 6) {
                packageName = "com.example.apk_app_share";
            }else if (position == 7) {
                packageName = "com.example.computer_file_browser";
            }else if (position == 8) {
                packageName = "com.example.tv_remote_for_panasonic";
            }else if (position == 9) {
                packageName = "com.example.com.example.com.example.com.example.com.example.com.example.com.example.com.example.com.example.tv_remote_for_philips";
            }
        }else if (store.equals("amazon")) {
            if (position == 1) {
                packageName = "com.example.sam_voice_remote";
            } else if (position == 2) {
                packageName = "com.example.amazon_sonyy_wifi_remote";
            } else if (position == 3) {
                packageName = "com.example.amazon_wifi_mouse_remote";
            } else if (position == 4) {
                packageName = "com.example.amazon_quick_file_transfer";
            } else if (position == 5) {
                packageName = "com.example.amazon_tv_remote_for_lg";
            } else if (position == 6) {
                packageName = "com.example.amazon_apk_app_share";
            }else if (position == 7) {
                packageName = "com.example.amazon_computer_file_browser";
            }else if (position == 8) {
                packageName = "com.example.amazon_tv_remote_for_panasonic";
            }else if (position == 9) {
                packageName = "com.example.com.example.com.example.com.example.com.example.com.example.com.example.tv_remote_for_philips";
            }
        }else if (store.equals("opera")) {
            if (position == 1) {
                packageName = "com.example.sam_voice_remote";
            } else if (position == 2) {
                packageName = "com.example.opera_sonyy_wifi_remote";
            } else if (position == 3) {
                packageName = "com.example.opera_wifi_mouse_remote";
            } else if (position == 4) {
                packageName = "com.example.opera_quick_file_transfer";
            } else if (position == 5) {
                packageName = "com.example.opera_tv_remote_for_lg";
            }else if (position == 6) {
                packageName = "com.example.opera_apk_app_share";
            }else if (position == 7) {
                packageName = "com.example.opera_computer_file_browser";
            }else if (position == 8) {
                packageName = "com.example.opera_tv_remote_for_panasonic";
            }else if (position == 9) {
                packageName = "com.example.opera_tv_remote_for_philips";
            }
        }else if (store.equals("slideme")) {
            if (position == 1) {
                packageName = "com.example.sam_voice_remote";
            } else if (position == 2) {
                packageName = "com.example.slideme_sonyy_wifi_remote";
            } else if (position == 3) {
                packageName = "com.example.slideme_wifi_mouse_remote";
            } else if (position == 4) {
                packageName = "com.example.slideme_quick_file_transfer";
            } else if (position == 5) {
                packageName = "com.example.slideme_tv_remote_for_lg";
            }else if (position == 6) {
                packageName = "com.example.slideme_apk_app_share";
            }else if (position == 7) {
                packageName = "com.example.slideme_computer_file_browser";
            }else if (position == 8) {
                packageName = "com.example.slideme_tv_remote_for_panasonic";
            }else if (position == 9) {
                packageName = "com.example.slideme_tv_remote_for_philips";
            }
        }else if (store.equals("samsung")) {
            if (position == 1) {
                packageName = "com.example.sam_voice_remote";
            } else if (position == 2) {
                packageName = "com.example.samsung_sonyy_wifi_remote";
            } else if (position == 3) {
                packageName = "com.example.samsung_wifi_mouse_remote";
            } else if (position == 4) {
                packageName = "com.example.samsung_quick_file_transfer";
            } else if (position == 5) {
                packageName = "com.example.samsung_tv_remote_for_lg";
            }else if (position == 6) {
                packageName = "com.example.samsung_apk_app_share";
            }else if (position == 7) {
                packageName = "com.example.samsung_computer_file_browser";
            }else if (position == 8) {
                packageName = "com.example.samsung_tv_remote_for_panasonic";
            }else if (position == 9) {
                packageName = "com.example.com.example.com.example.com.example.com.example.com.example.com.example.com.example.tv_remote_for_philips";
            }
        }


        // Built after the package lookup because most URL patterns below append packageName; stays
        // null for a store string that no branch matches.
        String app_url = null;

        if (store.equals("google")) {
            app_url = "https://play.google.com/store/apps/details?id=" + packageName;
        } else if (store.equals("slideme")) {
            app_url = "http://slideme.org/app/" + packageName;
        } else if (store.equals("amazon")) {
            app_url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
        } else if (store.equals("opera")) {
            app_url = "http://apps.opera.com/cs_us/catalog.php?vendor_id=VENDOR_ID";
        } else if (store.equals("samsung")) {
            app_url = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName;
        }


        // Any requestType other than 1 or 2 returns null.
        if(requestType==1){
            return packageName;
        }else if(requestType==2){
            return app_url;
        }else{
            return null;
        }
    }
    /**
     * Row labels handed to the adapter; their order fixes the row index the click listener
     * receives, so reordering them changes which app each row opens.
     */
    String[] rowLabels = { "samvoiceremote", "lgremote", "mouse", "file_transfer", "file_transfer",
           "file_transfer",  "i", "j"};
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before findViewById, otherwise the list lookup below finds no
        // view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_apps);
        context = this;

        listView = (ListView) findViewById(R.id.list);


        // Wrapping Arrays.asList in an ArrayList gives the adapter a resizable copy instead of a
        // fixed-size view over rowLabels.
        appList = new ArrayList<String>(Arrays.asList(rowLabels));


        RemoteListAdapter adapter = new RemoteListAdapter(this, appList);

        listView.setAdapter(adapter);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        openStoreListing(2);
                        break;
                    case 1:
                        openStoreListing(5);
                        break;
                    case 2:
                        openStoreListing(3);
                        break;
                    case 3:
                        openStoreListing(4);
                        break;
                    case 4:
                        openStoreListing(6);
                        break;
                    case 5:
                        openStoreListing(7);
                        break;

                    case 6:
                        openStoreListing(8);
                        break;
                    case 7:
                        openStoreListing(9);
                        break;
                }

            }
        });
    }

}
