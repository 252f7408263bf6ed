#!/usr/bin/env bash
# Writes the app's placeholder art (one solid shape each, a word on each image button) with
# ImageMagick (Debian's imagemagick package). Run once from the project's root; its PNGs are
# committed, so the build does not need it.
set -e
d=src/main/res/drawable
mkdir -p "$d" src/main/res/mipmap-mdpi
circle() { convert -size "$2x$2" xc:none -fill "$3" -draw "circle $(($2/2)),$(($2/2)) $(($2/2)),1" "$1"; }
button() { convert -size 120x48 xc:none -fill "$2" -draw 'roundrectangle 0,0 119,47 10,10' \
    -fill "${4:-white}" -font DejaVu-Sans-Bold -pointsize 18 -gravity center -annotate 0 "$3" "$d/$1.png"; }
circle src/main/res/mipmap-mdpi/ic_launcher.png 48 '#FFC107'
circle "$d/openicon.png" 48 '#2E7D32'
circle "$d/oval_indicator_selected_background.png" 24 '#FFFFFF'
circle "$d/oval_indicator_deselected_background.png" 24 '#616161'
circle "$d/ic_back_flash.png" 48 '#FFF59D'
button ic_next '#1565C0' Next
button ic_previous '#546E7A' Back
button ic_screen_flash '#EF6C00' Screen
button ic_full_screen '#BF360C' Full
button ic_help '#283593' Help
button ic_power '#C62828' Exit
button ic_close '#B71C1C' Close
button ic_minimise '#00695C' Minimise
button ic_share '#6A1B9A' Share
button ic_promo '#FFFFFF' Offline '#000000'
button ic_done '#2E7D32' Done
