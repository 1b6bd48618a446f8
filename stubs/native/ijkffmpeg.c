/* Stand-in for the native library "ijkffmpeg" (the FFmpeg build that ffmpegjni, swdecoder and
 * transcodejni link against). The Java classes only load it before their own library; the
 * stand-ins in this folder hand the work on to the ffmpeg/ffprobe programs instead, so this
 * library is empty. */
typedef int ijkffmpeg_stand_in;
