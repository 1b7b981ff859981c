#!/bin/sh
# STAND-IN for the help viewer, which this project does not have.
# The server runs "help.sh <module>" (KEGS_HelpIndex) for Help > Help Topics (kegsindx),
# Help > Tips (kegstips) and the Help button of the Settings folders; this only prints
# the topic it was asked for.
echo "help: $1"
